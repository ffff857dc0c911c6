/*
 * Reads the current screen orientation and sets an activity's window full-screen flag or requested
 * orientation; each method acts on the context passed in.
 */
package com.symezo.bookkeeping.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

/**
 * 说明：屏幕相关处理工具类
 */
public class ScreenUtils {

    /**
     * 当前屏幕是否是竖屏
     */
    public static boolean isPortraitScreen(Context context) {
        // Compares only with portrait, so landscape and undefined orientations both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 设置全屏
     */
    public static void setActivityFullScreen(Activity context, boolean isFullScreen) {
        if (isFullScreen) {
            // Adding or clearing FLAG_FULLSCREEN on the window hides or shows the status bar.
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 设置横竖屏
     */
    public static void setScreenOrientation(Activity context, int orientation) {
        // The orientation value is passed through unchecked to setRequestedOrientation.
        context.setRequestedOrientation(orientation);
    }
}
