/*
 * Walks CameraPermissionRequest through each of its outcomes on a bare FragmentActivity. Declining
 * the first PermissionX rationale reports cancel. Accepting it and refusing the system prompt
 * while rationale is allowed shows a second, denied explanation. Refusing again with rationale off
 * shows the app's alert, whose confirm reports setting and opens the app details settings. Once
 * the permission is granted, a further request reports granted.
 */
package com.symezo.bookkeeping.common.permissions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.dialog.RationaleDialog;
import com.symezo.bookkeeping.AppTestBase;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.permissions.helper.PermissionCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PermissionRequestTest extends AppTestBase {
    /**
     * Each callback appends its name, so the asserts check both which callbacks ran and in what
     * order.
     */
    private String outcomes = "";

    @Test
    public void refusalExplainsAndReportsCancelOrSettingGrantReportsGranted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String camera = Manifest.permission.CAMERA;
        // The host's package manager lacks the system's permission groups, which PermissionX's dialog lists.
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = "android.permission-group.CAMERA";
        group.labelRes = R.string.dailog_carmera_title;
        shadowOf(activity.getPackageManager()).addPermissionGroupInfo(group);
        // The rationale message starts with the group label on its own line, followed by the
        // request's explanation.
        String title = activity.getString(R.string.dailog_carmera_title) + "\n";
        CameraPermissionRequest request = new CameraPermissionRequest();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted() {
                outcomes += "granted ";
            }

            @Override
            public void onGoSetting() {
                outcomes += "setting ";
            }

            @Override
            public void onCancel() {
                outcomes += "cancel ";
            }
        };

        request.request(activity, callback);
        assertEquals(title + activity.getString(R.string.pm_open_carmera), explanation());
        reasonDialog().getNegativeButton().performClick();
        assertEquals("cancel ", outcomes);

        request.request(activity, callback);
        reasonDialog().getPositiveButton().performClick();
        // With rationale allowed, this refusal leads to the second, denied explanation checked
        // just below.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        refuse(activity);
        assertEquals(title + activity.getString(R.string.pm_denied_carmera), explanation());
        reasonDialog().getPositiveButton().performClick();
        // Rationale off after a refusal is how the system marks a permanent denial, which leads to
        // the settings alert instead of another explanation.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, false);
        refuse(activity);
        Dialog alert = ShadowDialog.getLatestDialog();
        TextView content = alert.findViewById(R.id.tv_alert_content);
        assertEquals(activity.getString(R.string.pm_set_carmera), content.getText().toString());
        alert.findViewById(R.id.tv_alert_confirm).performClick();
        // Confirming the alert calls onGoSetting, and the earlier cancel stays as the first entry.
        assertEquals("cancel setting ", outcomes);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity.getApplication()).grantPermissions(camera);
        request.request(activity, callback);
        // Idles the main looper so the grant result is delivered before the check.
        idle();
        assertEquals("cancel setting granted ", outcomes);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RationaleDialog reasonDialog() {
        idle();
        // Idles first, so a dialog posted by the request is showing before the latest one is
        // taken.
        return (RationaleDialog) ShadowDialog.getLatestDialog();
    }

    private static String explanation() {
        return ((TextView) reasonDialog().findViewById(com.permissionx.guolindev.R.id.messageText)).getText().toString();
    }

    /** Answers the pending system prompt with a refusal, the way the system does. */
    private static void refuse(FragmentActivity activity) {
        idle();
        ShadowActivity shadow = shadowOf(activity);
        // The reply carries the requested names and a single denied result, matching the one
        // camera permission asked for.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", shadow.getLastRequestedPermission().requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        // Delivers the reply for the started prompt intent, then idles so PermissionX handles it
        // before the caller checks.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, answer);
        idle();
    }
}
