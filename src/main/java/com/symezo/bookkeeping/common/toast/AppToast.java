package com.symezo.bookkeeping.common.toast;

import android.widget.Toast;

import com.symezo.bookkeeping.common.core.ApplicationHolder;

/**
 * Short toasts shown through the application context, so they outlive the screen that shows them.
 */
public class AppToast {

    public static void toastMsg(String msg) {
        Toast.makeText(ApplicationHolder.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
