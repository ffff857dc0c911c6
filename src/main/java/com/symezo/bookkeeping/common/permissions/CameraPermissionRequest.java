/*
 * Describes the camera permission request: it names the single CAMERA permission and supplies the
 * four user-facing texts, each read from app string resources through the application-wide
 * context.
 */
package com.symezo.bookkeeping.common.permissions;

import android.Manifest;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.core.ApplicationHolder;
import com.symezo.bookkeeping.common.permissions.helper.BasePermissionRequest;

public class CameraPermissionRequest extends BasePermissionRequest {
    @Override
    public String[] getPermissions() {
        // A fresh one-element array is built on every call, so a caller that changes it cannot
        // alter later results.
        return new String[]{
                Manifest.permission.CAMERA};
    }

    @Override
    public String getRequestExplain() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_open_carmera);
    }

    @Override
    public String getRationaleReason() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_set_carmera);
    }

    @Override
    public String getRequestTitle() {
        return ApplicationHolder.getAppContext().getString(R.string.dailog_carmera_title);
    }

    @Override
    public String getAgainRequestExplain() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_denied_carmera);
    }

}
