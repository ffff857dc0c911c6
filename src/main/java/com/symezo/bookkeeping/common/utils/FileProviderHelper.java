package com.symezo.bookkeeping.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.symezo.bookkeeping.common.core.ApplicationHolder;

import java.io.File;

/**
 * Shares files with other apps. From Android 7 on, a file is handed out as a content Uri of the
 * FileProvider whose authority is "<package name>.fileprovider" (declared in the manifest, paths in
 * res/xml/file_paths.xml); before that as a plain file Uri.
 */
public class FileProviderHelper {

    public static Uri fromFile(File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        Context context = ApplicationHolder.getAppContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Lets the receiver of the intent read and write the Uri it carries.
     */
    public static void addFileWritePermission(Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
