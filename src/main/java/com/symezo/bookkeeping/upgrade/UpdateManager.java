/*
 * Runs the app's self-update flow, from update info to installing the downloaded APK. update()
 * shows a forced or a suggested update dialog, and confirming it calls appUpdate(). That step
 * either offers to install an APK already in the download folder or starts a download through
 * DownLoadHelper. Download progress appears in a notification or, failing that, in a modal dialog.
 * Once the download completes, the install permission is checked on Android 8.0+ before
 * installing. The static UpdateHelper flags are shared with the rest of the app. The host Activity
 * must forward its activity results to onActivityResult() so the install can resume after the user
 * returns from settings.
 */
package com.symezo.bookkeeping.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.app.NotificationCompat;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.core.ApplicationHolder;
import com.symezo.bookkeeping.common.download.DownLoadHelper;
import com.symezo.bookkeeping.common.rx.DefaultObserver;
import com.symezo.bookkeeping.common.storage.StorageHelper;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.common.ui.dialog.AppAlertDialog;
import com.symezo.bookkeeping.common.utils.AndroidUtils;
import com.symezo.bookkeeping.common.utils.NotificationUtil;
import com.symezo.bookkeeping.mine.model.UpdateDTO;
import com.symezo.bookkeeping.mine.model.UpDataBean;
import com.symezo.bookkeeping.upgrade.helper.UpdateHelper;
import com.symezo.bookkeeping.upgrade.ui.UpdateDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

/**
 * Holds a Context that later must be an Activity, since the settings screen is opened with
 * startActivityForResult.
 */
public class UpdateManager {

    /**
     * Request code for the unknown-sources settings screen; the host compares it before forwarding
     * to onActivityResult.
     */
    public static final int INSTALL_PERMISSION_CODE = 111;
    private final Context context;
    /**
     * One fixed id, so each progress notify() replaces the same notification and cancel() removes
     * it.
     */
    private final int notifyId = 999;
    /**
     * Last percentage pushed to the notification; -1 means none yet, and it is reset at download
     * start and in hideUpdateProgressUI().
     */
    private int lastProgress = -1;
    private ProgressBar proBar;
    private TextView proValueTv;
    private NotificationCompat.Builder notificationCompatBuilder;
    private NotificationManager notificationManager;
    private Dialog dialog;
    private UpdateDialog versionUpdateDialog;
    /**
     * Set just before the permission check, so onActivityResult() knows which file to install
     * after the settings screen closes.
     */
    private String installApkName;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * Shows nothing while a download runs, and only a toast explains why.
     */
    public void update(UpDataBean softUpdateBean) {
        if (!UpdateHelper.isDownLoading) {
            // Once this static flag is set, later calls return early; nothing in this class clears
            // it.
            if (UpdateHelper.isShowedSuggestUpdateDialog) {
                return;
            }
            UpdateDTO data = softUpdateBean.getData();
            UpdateHelper.isShowedSuggestUpdateDialog = true;
            //判断是否强制更新
            if (softUpdateBean.getData().getForceUpdate()) {
                // The force flag wins over isUpdate. If neither is true, no dialog appears, but
                // the flag above stays set.
                this.forceUpdate(data);
            } else {
                //判断是否提示更新
                if (data.getIsUpdate()) {
                    this.suggestUpdate(data);
                }
            }
        } else {
            AppToast.toastMsg("升级包正在下载中,请等待下载完成");
        }
    }

    /**
     * The confirm click keeps this dialog open as a progress display: its button is disabled, and
     * onProgress() later writes percentages into it.
     */
    private void forceUpdate(final UpdateDTO softUpdateBean) {
        String contentText = this.context.getString(R.string.default_update_str);

        versionUpdateDialog = new UpdateDialog()
                .setForceUpdate(true)
                .setMessageText(contentText)
                .setVersion(softUpdateBean.getVersion());
        versionUpdateDialog.show(context);
        versionUpdateDialog.setConfirmClickListener(new UpdateDialog.OnSweetClickListener() {
            @Override
            public void onClick(UpdateDialog appAlertDialog) {
                Button confirmButton = versionUpdateDialog.getConfirmButton();
                if (confirmButton != null) {
                    confirmButton.setText("正在更新");
                    confirmButton.setEnabled(false);
                } else {
                    appAlertDialog.dismiss();
                }
                appUpdate(softUpdateBean);
            }
        });
        versionUpdateDialog.setCancelClickListener(new UpdateDialog.OnSweetClickListener() {
            @Override
            public void onClick(UpdateDialog appAlertDialog) {
                appAlertDialog.dismiss();
            }
        });

    }


    /**
     * Unlike the forced flow, confirming dismisses the dialog first, so progress is shown only in
     * the notification or progress dialog.
     */
    public void suggestUpdate(final UpdateDTO softUpdateBean) {
        String contentText = this.context.getString(R.string.default_update_str);
        versionUpdateDialog = new UpdateDialog()
                .setForceUpdate(false)
                .setMessageText(contentText)
                .setVersion(softUpdateBean.getVersion());
        versionUpdateDialog.show(context);
        versionUpdateDialog.setConfirmClickListener(new UpdateDialog.OnSweetClickListener() {
            @Override
            public void onClick(UpdateDialog appAlertDialog) {
                appAlertDialog.dismiss();
                appUpdate(softUpdateBean);
            }
        });
        versionUpdateDialog.setCancelClickListener(new UpdateDialog.OnSweetClickListener() {
            @Override
            public void onClick(UpdateDialog appAlertDialog) {
                appAlertDialog.dismiss();
            }
        });
    }

    /**
     * Any exception in this path is printed and swallowed, so a failure leaves the UI as it was
     * with no message.
     */
    private void appUpdate(UpdateDTO softUpdateBean) {
        if (softUpdateBean != null) {
            try {
                String downloadUrl = softUpdateBean.getUrl();
                final String apkName = getApkFileName(downloadUrl);
                // A URL without a slash, or one ending in a slash, gives no file name, and nothing
                // is downloaded.
                if (TextUtils.isEmpty(apkName)) return;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File file = StorageHelper.createDownloadFile(apkName);
                    // The file name comes from the URL, so an existing file with the same name is
                    // reused instead of downloaded again. The Observable only moves the prompt to
                    // the main thread, and its emitted URL is ignored.
                    if (file.exists()) {
                        Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> emitter) throws Throwable {
                                emitter.onNext(softUpdateBean.getUrl());
                                emitter.onComplete();
                            }
                        }).subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DefaultObserver<String>() {
                                    @Override
                                    protected void onSuccess(String s) {
                                        // Closes the version dialog before asking whether to
                                        // install.
                                        if (versionUpdateDialog != null) {
                                            versionUpdateDialog.dismiss();
                                        }
                                        AppAlertDialog.build()
                                                .setTitleText("更新包安装")
                                                .setContentText("养殖记账本更新包已下载,是否直接安装")
                                                .setCancelText("否")
                                                .setConfirmText("是")
                                                .setConfirmClickListener(new AppAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(AppAlertDialog appAlertDialog) {
                                                        appAlertDialog.dismiss();
                                                        // Stored before the permission check, so a round
                                                        // trip through settings can still install this file.
                                                        installApkName = apkName;
                                                        setInstallPermission(apkName);
                                                    }
                                                }).setCancelClickListener(new AppAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(AppAlertDialog appAlertDialog) {
                                                        appAlertDialog.dismiss();
                                                    }
                                                }).show(context);
                                    }
                                });
                    } else {
                        // Repeats the URL checks, which getApkFileName() already made for a
                        // non-empty name.
                        if (!TextUtils.isEmpty(softUpdateBean.getUrl()) && softUpdateBean.getUrl().contains("/") && !TextUtils.isEmpty(apkName)) {
                            downApk(softUpdateBean.getUrl(), apkName, softUpdateBean);
                        }
                    }
                } else {
                    AppToast.toastMsg("未检测到SD卡，请插入SD卡");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the text after the last slash, e.g. "a/b/app.apk" gives "app.apk"; a trailing slash
     * gives "", which callers treat as empty.
     */
    private String getApkFileName(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        if (downloadUrl.contains("/")) {
            return downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        }
        return null;
    }

    /**
     * The callbacks share lastProgress and UpdateHelper.isDownLoading with update() and the
     * progress helpers. softUpdateBean is used again on completion to rebuild the file name.
     */
    public void downApk(String downloadUrl, String apkName, final UpdateDTO softUpdateBean) {

        DownLoadHelper.downLoadApk(downloadUrl, apkName, new DownLoadHelper.DownLoadCallBack() {

            @Override
            public void onStarted() {
                // Reset so the first progress value is compared against -1 in the throttle.
                lastProgress = -1;
                // While this is true, update() only toasts instead of showing a dialog.
                UpdateHelper.isDownLoading = true;
                AppToast.toastMsg("已开始为您下载");
                showUpdateProgressUI();
            }

            @Override
            public void onProgress(final int progress) {
                // Writes into whichever version dialog was created last. In the suggested flow
                // that dialog is already dismissed, so only the forced flow shows this text.
                if (versionUpdateDialog != null) {
                    Button confirmButton = versionUpdateDialog.getConfirmButton();
                    confirmButton.setText("已经为您下载" + progress + "%");
                }
                updateProgress(progress);
            }

            @Override
            public void onCompleted() {
                // Cleared before installing, so a new update() call is no longer blocked.
                UpdateHelper.isDownLoading = false;
                // 100 is above 97, so this value always passes the throttle and the notification
                // ends at 100% before being cancelled.
                updateProgress(100);
                hideUpdateProgressUI();

                try {
                    final String apkName;
                    if (softUpdateBean != null) {
                        String downloadUrl = softUpdateBean.getUrl();
                        // The name is derived again from the URL rather than taken from the
                        // download call, and both come from the same getUrl().
                        apkName = getApkFileName(downloadUrl);
                        if (TextUtils.isEmpty(apkName)) return;

                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File apkFile = StorageHelper.createDownloadFile(apkName);
                            // Emits the file path only to hop onto the main thread; installation
                            // uses apkName, not the emitted path.
                            Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(ObservableEmitter<String> emitter) throws Throwable {
                                    emitter.onNext(apkFile.getAbsolutePath());
                                    emitter.onComplete();
                                }
                            }).subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new DefaultObserver<String>() {
                                        @Override
                                        protected void onSuccess(String s) {
                                            installApkName = apkName;
                                            setInstallPermission(apkName);
                                        }
                                    });
                        } else {
                            AppToast.toastMsg("未检测到SD卡，请插入SD卡");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // Clears the flag and the progress UI first, so a retry from the dialog below can
                // start a fresh download.
                UpdateHelper.isDownLoading = false;
                hideUpdateProgressUI();
                AppToast.toastMsg(e.getMessage());
                // A forced update shows its dialog again, so the download can be started once more.
                if (softUpdateBean != null && softUpdateBean.getForceUpdate()) {
                    forceUpdate(softUpdateBean);
                }
            }
        });
    }

    /**
     * Chooses one progress surface per download: a notification when the helper reports update
     * notifications enabled, otherwise a modal dialog.
     */
    private void showUpdateProgressUI() {
        if (NotificationUtil.createAndCheckUpdateNotificationEnabled(context)) {
            notificationCompatBuilder = new NotificationCompat.Builder(context, "notification_channel_update")
                    .setSmallIcon(R.mipmap.logo_icon)
                    .setContentTitle("养殖记账本")
                    .setContentText("已经为您下载0%")
                    .setAutoCancel(true)
                    .setProgress(100, 0, false);
            // A non-null manager together with the builder makes updateProgress() take the
            // notification path.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(notifyId, notificationCompatBuilder.build());
            }
        } else {
            // The dialog is built once and reused on later downloads; its views are looked up
            // again each time.
            if (dialog == null) {
                dialog = initializeProgressDialog(context,R.layout.dialog_manager_app_update);
            }
            this.proValueTv = dialog.findViewById(R.id.msg_tv);
            this.proBar = dialog.findViewById(R.id.pro_bar);
            this.proBar.setMax(100);
            this.proBar.setProgress(0);
            dialog.show();
            // Consumes the back key so the user cannot close the dialog mid-download; touches
            // outside are already ignored.
            dialog.setOnKeyListener((di, i, event) -> {
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Throttles notification updates. Starting from -1, 2 is skipped (2 > 2 is false), 3 passes
     * and becomes lastProgress, then the next update needs more than 6. Any value above 97 always
     * passes.
     */
    private void updateProgress(int progress) {
        if (notificationManager != null && notificationCompatBuilder != null) {
            if (progress > lastProgress + 3 || progress > 97) {
                lastProgress = progress;
            } else {
                return;
            }
            notificationCompatBuilder.setContentText("已经为您下载" + progress + "%");
            notificationCompatBuilder.setProgress(100, progress, false);
            notificationManager.notify(notifyId, notificationCompatBuilder.build());
            return;
        }
        // Dialog fallback with no throttling; the text view receives only the number, without a
        // percent sign.
        if (this.proBar != null) {
            this.proBar.setProgress(progress);
        }
        if (this.proValueTv != null) {
            this.proValueTv.setText(String.valueOf(progress));
        }
    }


    /**
     * Tears down every progress surface, including the forced-update dialog that was showing
     * button progress.
     */
    private void hideUpdateProgressUI() {
        lastProgress = -1;
        if (notificationManager != null) {
            notificationManager.cancel(notifyId);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (versionUpdateDialog != null) {
            versionUpdateDialog.dismiss();
        }
    }


    /**
     * Width is the screen width minus 30 density units on each side, e.g. 1080 px at density 3
     * gives 1080 − 180 = 900 px.
     */
    public Dialog initializeProgressDialog(Context context, @LayoutRes int layoutResId) {

        Dialog dialog = new Dialog(context, R.style.AppDialogTheme);
        dialog.setContentView(layoutResId);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Display metrics come from the application context rather than the dialog's context.
        DisplayMetrics dmResult = ApplicationHolder.getAppContext().getResources().getDisplayMetrics();
        lp.width = Math.round(dmResult.widthPixels - dmResult.density * 2 * 30);
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * 8.0及以上安装权限设置
     */
    public void setInstallPermission(String apkName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // canRequestPackageInstalls() reflects the user's "install unknown apps" setting for
            // this package.
            if (context.getPackageManager().canRequestPackageInstalls()) {
                AndroidUtils.installApk(StorageHelper.createDownloadFile(apkName));
            } else {
                AppAlertDialog.build()
                        .setTitleText("安装权限")
                        .setContentText("需要打开允许来自此来源，请去设置中开启此权限")
                        .setCancelText("取消")
                        .setConfirmText("去设置")
                        .setConfirmClickListener(new AppAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(AppAlertDialog appAlertDialog) {
                                // Always true here, since this dialog is shown only on 8.0 and
                                // above.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    toInstallPermissionSettingIntent();
                                }
                            }
                        })
                        .show(context);
            }
        } else {
            // Below 8.0 no permission is needed to install.
            AndroidUtils.installApk(StorageHelper.createDownloadFile(apkName));
        }
    }

    /**
     * 跳转到设置-允许安装未知来源-页面
     */
    private void toInstallPermissionSettingIntent() {
        // The package: URI opens the settings page for this app alone. The cast below requires
        // context to be an Activity.
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        ((Activity) context).startActivityForResult(intent, INSTALL_PERMISSION_CODE);
    }

    /**
     * Ignores requestCode and resultCode; whenever a name was recorded, it tries to install that
     * file from the download folder.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!TextUtils.isEmpty(installApkName)) {
            AndroidUtils.installApk(StorageHelper.createDownloadFile(installApkName));
        }
    }

}
