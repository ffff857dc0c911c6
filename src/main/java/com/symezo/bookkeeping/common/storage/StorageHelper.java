package com.symezo.bookkeeping.common.storage;

import android.content.Context;
import android.os.Environment;

import com.symezo.bookkeeping.common.core.ApplicationHolder;

import java.io.File;

/**
 * Where downloads and saved media go.
 */
public class StorageHelper {

    /**
     * The file for a download of that name, in the app's own external download folder (no storage
     * permission needed; the internal files folder when there is no external storage). The file
     * itself is not created, so exists() tells whether it was downloaded before.
     */
    public static File createDownloadFile(String fileName) {
        Context context = ApplicationHolder.getAppContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /**
     * The DCIM folder relative to the shared storage root, for MediaStore's RELATIVE_PATH.
     */
    public static String getRelativeDCIMDirPath() {
        return Environment.DIRECTORY_DCIM;
    }

    /**
     * Absolute path of the public DCIM folder, created if missing.
     */
    public static String getPublicDCIMDirPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
