package com.symezo.bookkeeping.common.utils;

import android.util.DisplayMetrics;

import com.symezo.bookkeeping.common.core.ApplicationHolder;

/**
 * dp and sp to pixels, with the application's display metrics, rounded to the nearest pixel.
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * metrics().scaledDensity + 0.5f);
    }

    private static DisplayMetrics metrics() {
        return ApplicationHolder.getAppContext().getResources().getDisplayMetrics();
    }
}
