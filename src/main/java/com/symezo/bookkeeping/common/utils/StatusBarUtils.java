package com.symezo.bookkeeping.common.utils;

import android.content.res.Resources;

public class StatusBarUtils {

    /**
     * The system's status bar height in pixels, or 0 if the system does not define it.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
