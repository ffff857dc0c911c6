package com.symezo.bookkeeping.common.core;

import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own. MyApplication sets it
 * in onCreate.
 */
public class ApplicationHolder {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
