/*
 * Describes the SMS permission request: it asks only to read messages, via READ_SMS, and supplies
 * four user-facing texts loaded from string resources through the application-wide context.
 */
package com.symezo.bookkeeping.common.permissions;

import android.Manifest;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.core.ApplicationHolder;
import com.symezo.bookkeeping.common.permissions.helper.BasePermissionRequest;

public class SMSPermissionRequest extends BasePermissionRequest {
    @Override
    public String[] getPermissions() {
        // Only reading is requested; the one-element array is created anew on each call.
        return new String[]{
                Manifest.permission.READ_SMS
        };
    }

    @Override
    public String getRequestExplain() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_open_msg);
    }

    @Override
    public String getRationaleReason() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_set_msg);
    }

    @Override
    public String getRequestTitle() {
        return ApplicationHolder.getAppContext().getString(R.string.dailog_msg_title);
    }

    @Override
    public String getAgainRequestExplain() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_denied_msg);
    }
}
