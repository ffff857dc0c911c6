/*
 * Describes the phone-state permission request: one READ_PHONE_STATE entry plus four user-facing
 * texts, each fetched from string resources via the application-wide context when its getter runs.
 */
package com.symezo.bookkeeping.common.permissions;

import android.Manifest;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.core.ApplicationHolder;
import com.symezo.bookkeeping.common.permissions.helper.BasePermissionRequest;

public class PhoneStatePermissionRequest extends BasePermissionRequest {
    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE
        };
    }

    @Override
    public String getRequestExplain() {
        // Strings are resolved on each call rather than stored, so this object holds no context
        // between calls.
        return ApplicationHolder.getAppContext().getString(R.string.pm_open_phone_state);
    }

    @Override
    public String getRationaleReason() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_set_phone_state);
    }

    @Override
    public String getRequestTitle() {
        return ApplicationHolder.getAppContext().getString(R.string.dailog_phone_state_title);
    }

    @Override
    public String getAgainRequestExplain() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_denied_phone_state);
    }
}
