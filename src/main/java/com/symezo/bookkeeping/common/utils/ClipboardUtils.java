/*
 * Copies text to the system clipboard through the application context.
 */
package com.symezo.bookkeeping.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.symezo.bookkeeping.common.core.ApplicationHolder;

public class ClipboardUtils {

    /**
     * Puts the text on the system clipboard as plain text.
     */
    public static void copyClipboardInfo(String text) {
        ClipboardManager manager = (ClipboardManager) ApplicationHolder.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces whatever was on the clipboard; "text" is only its label.
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
