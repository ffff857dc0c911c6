/*
 * Holds two history key names and opens the MMKV instance with id mmkv_calculate; each call looks
 * that instance up again by the same id.
 */
package com.symezo.bookkeeping.write.mmkv;

import com.tencent.mmkv.MMKV;

public class CalculateMMKV {
    public final static String HISTORY_EXPRESSION = "history_calculate1";
    public final static String HISTORY_RESULT = "history_calculate2";

    public static MMKV getMMKV() {
        return MMKV.mmkvWithID("mmkv_calculate");
    }


}
