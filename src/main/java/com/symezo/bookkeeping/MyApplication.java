package com.symezo.bookkeeping;

import android.app.Application;
import android.content.Context;

import com.symezo.bookkeeping.common.core.ApplicationHolder;
import com.tencent.mmkv.MMKV;

public class MyApplication extends Application {
    /**
     * Whether a user is logged in. LauncherActivity reads it from storage; login and logout set it.
     */
    public static boolean isLogin;
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ApplicationHolder.setAppContext(this);
        MMKV.initialize(this);
    }
}
