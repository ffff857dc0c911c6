/*
 * Keeps an optional callback for app update results next to the activity held by the
 * ActivityWeakRefHolder base class, plus two static state flags; onClear drops the callback
 * reference.
 */
package com.symezo.bookkeeping.upgrade.helper;

import android.app.Activity;

import com.symezo.bookkeeping.common.core.ActivityWeakRefHolder;
import com.symezo.bookkeeping.mine.model.UpDataBean;

public class UpdateHelper extends ActivityWeakRefHolder {
    private AppUpdateCallback appUpdateCallback;
    /**
     * Static, so every instance shares one value for the whole process.
     */
    public static boolean isShowedSuggestUpdateDialog = false;
    public static boolean isDownLoading = false;
    public UpdateHelper(Activity activity) {
        super(activity);
    }

    public void setAppUpdateCallback(AppUpdateCallback cb) {
        appUpdateCallback = cb;
    }

    public void getUpdateInfo() {

    }


    @Override
    public void onClear() {
        appUpdateCallback = null;
    }

    public interface AppUpdateCallback {
        void onSuccess(UpDataBean result);
        void onError(String msg);
    }
}
