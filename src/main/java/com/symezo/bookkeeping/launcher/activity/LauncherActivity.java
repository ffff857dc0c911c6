/*
 * Start screen that shows a privacy consent panel when needed and then, after a one-second delay,
 * replaces itself with the main screen. On create it reads the stored login flag into
 * MyApplication.isLogin and posts a sticky login or logout event. If no privacy marker is stored,
 * it shows the panel; otherwise it schedules the timer at once. Agreeing requests two permissions,
 * and on any result it hides the panel, stores the marker and starts the same timer, whose task
 * moves to the UI thread to jump.
 */
package com.symezo.bookkeeping.launcher.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symezo.bookkeeping.MainActivity;
import com.symezo.bookkeeping.MyApplication;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.common.ui.activity.BaseActivity;
import com.symezo.bookkeeping.login.eventbus.LoginEventBus;
import com.symezo.bookkeeping.login.eventbus.LoginoutEventBus;
import com.symezo.bookkeeping.login.mmkv.LoginMMKV;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class LauncherActivity extends BaseActivity {

    /**
     * jump_interface sets both the timer and the task to null, and onDestroy checks the timer for
     * null before cancelling it.
     */
    private Timer count_down = new Timer();
    private TimerTask count_down_timertask = new TimerTask() {
        @Override
        public void run() {
            // A TimerTask runs on the timer's own thread, so the jump is posted to the UI thread
            // before it starts an activity.
            runOnUiThread(() -> jump_interface());
        }
    };

    private LauncherPrivacyLayout flLauncherPrivacy;
    private String launcherPrivacy;

    public static MMKV getMMKV() {
        return MMKV.defaultMMKV();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findView();
        initView();
        initData();
    }

    private void showUserPrivacy() {
        flLauncherPrivacy.initPrivacyLayout();
        flLauncherPrivacy.setOnPrivacyListener(new LauncherPrivacyLayout.OnPrivacyListener() {
            @Override
            public void onClickAgree(boolean isAgreePrivacy) {
                // The flag is the tick-box state. Without it the panel stays up, and a toast asks
                // the user to accept both documents.
                if (isAgreePrivacy) {
                    handleAgreePrivacy();
                } else {
                    AppToast.toastMsg("请您先阅读并同意《隐私政策》及《服务协议》");
                }
            }

            @Override
            public void onClickCancel() {
                finish();
            }
        });
    }

    private void handleAgreePrivacy() {
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        PermissionX.init(this).permissions(permissions)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // This runs whether or not the permissions were granted, because the
                        // denied list is not read.
                        flLauncherPrivacy.setVisibility(View.GONE);
                        MMKV mmkv = LoginMMKV.getMMKV();
                        // Any non-empty value counts as consent, since initView only compares
                        // against the empty default.
                        mmkv.putString(LoginMMKV.PRIVACY_LOGIN, "privacy");
                        MyApplication.isLogin = mmkv.getBoolean(LoginMMKV.IS_LOGIN, false);
                        count_down.schedule(count_down_timertask, 1000);
                    }
                });
    }

    private void initView() {
        MMKV mmkv = LoginMMKV.getMMKV();
        launcherPrivacy = mmkv.getString(LoginMMKV.PRIVACY_LOGIN, "");
        MyApplication.isLogin = mmkv.getBoolean(LoginMMKV.IS_LOGIN, false);
        if (MyApplication.isLogin) {
            EventBus.getDefault().postSticky(new LoginEventBus(true));
        } else {
            EventBus.getDefault().postSticky(new LoginoutEventBus());
        }
        // The empty string is the default when nothing is stored, meaning consent was never
        // recorded.
        if (launcherPrivacy.equals("")) {
            showUserPrivacy();
        } else {
            count_down.schedule(count_down_timertask, 1000);
        }
    }

    private void findView() {
        flLauncherPrivacy = findViewById(R.id.fl_launcher_privacy);
    }

    private void initData() {

    }

    private void jump_interface() {
        // This clears and nulls the timer and task before leaving, so the null check in onDestroy
        // skips them.
        count_down_timertask.cancel();
        count_down.cancel();
        count_down.purge();
        count_down = null;
        count_down_timertask = null;
        Intent intent = new Intent(this, MainActivity.class);
        // Combining CLEAR_TASK with NEW_TASK starts the main screen in a fresh task, so Back does
        // not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the jump stops the timer thread, so no main screen opens afterwards.
        if (count_down != null) {
            count_down.cancel();
        }
    }

}
