package com.symezo.bookkeeping.common.utils;

/**
 * Guards against repeated taps, across the whole app.
 */
public class ClickUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when less than 500 ms have passed since the last tap that was let through; a tap let
     * through (false) starts the next interval.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
