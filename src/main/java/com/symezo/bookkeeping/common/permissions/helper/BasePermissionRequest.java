package com.symezo.bookkeeping.common.permissions.helper;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.symezo.bookkeeping.common.ui.dialog.AppAlertDialog;

import java.util.List;

/**
 * A group of permissions asked for together, with the texts shown while asking:
 * getRequestExplain before the system prompt, getAgainRequestExplain after a refusal that may be
 * asked again, and getRequestTitle with getRationaleReason when the refusal is final and only the
 * system settings can grant it.
 */
public abstract class BasePermissionRequest {

    public abstract String[] getPermissions();

    public abstract String getRequestExplain();

    public abstract String getRationaleReason();

    public abstract String getRequestTitle();

    public abstract String getAgainRequestExplain();

    /**
     * Asks for the permissions through PermissionX. The callback gets onGranted when all are
     * granted; onCancel when the user declines (an explanation dialog's "取消", or the settings
     * dialog's "取消"); onGoSetting when a final refusal leads the user to this app's page in the
     * system settings.
     */
    public void request(final FragmentActivity activity, final PermissionCallback callback) {
        final boolean[] refusedForGood = {false};
        PermissionX.init(activity)
                .permissions(getPermissions())
                .explainReasonBeforeRequest()
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                        String explain = beforeRequest ? getRequestExplain() : getAgainRequestExplain();
                        scope.showRequestReasonDialog(deniedList, getRequestTitle() + "\n" + explain, "确定", "取消");
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                        // No PermissionX dialog here: the request ends, and its result below shows
                        // the app's own dialog.
                        refusedForGood[0] = true;
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            callback.onGranted();
                        } else if (refusedForGood[0]) {
                            showGoSettingDialog(activity, callback);
                        } else {
                            callback.onCancel();
                        }
                    }
                });
    }

    private void showGoSettingDialog(final FragmentActivity activity, final PermissionCallback callback) {
        AppAlertDialog dialog = AppAlertDialog.build()
                .setTitleText(getRequestTitle())
                .setContentText(getRationaleReason())
                .setCancelText("取消")
                .setConfirmText("去设置")
                .setConfirmClickListener(new AppAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(AppAlertDialog appAlertDialog) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        callback.onGoSetting();
                    }
                })
                .setCancelClickListener(new AppAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(AppAlertDialog appAlertDialog) {
                        callback.onCancel();
                    }
                });
        dialog.setCancelable(false);
        dialog.show(activity);
    }
}
