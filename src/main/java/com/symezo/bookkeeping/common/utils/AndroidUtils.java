/*
 * Reads this app's version name and starts the system installer on a package file, both through
 * the application context.
 */
package com.symezo.bookkeeping.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.symezo.bookkeeping.common.core.ApplicationHolder;

import java.io.File;

public class AndroidUtils {

    /**
     * The versionName of this app, or "" if it cannot be read.
     */
    public static String getAppVersionName() {
        Context context = ApplicationHolder.getAppContext();
        try {
            // Flags 0 ask only for the basic package info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Hands the package file to the system installer.
     */
    public static void installApk(File apkFile) {
        Context context = ApplicationHolder.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProviderHelper.fromFile(apkFile), "application/vnd.android.package-archive");
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7 on the installer gets a content Uri and needs this grant to open it.
        FileProviderHelper.addFileWritePermission(intent);
        context.startActivity(intent);
    }
}
