package com.symezo.bookkeeping.common.log;

import android.util.Log;

public class LogHelper {

    private static final String TAG_LOG = "book";

    /**
     * 输出日志到log
     * @param s tag标记
     * @param msg 需要输出的msg
     */
    public static void print(String s ,String msg) {
        if (s == null) {
            Log.d(TAG_LOG, msg);
        }else{
            Log.d(s, msg);
        }
    }

    /**
     * 输出日志到log
     * @param msg 需要输出的msg
     */
    public static void print(String msg) {
        print(TAG_LOG, msg);
    }

}
