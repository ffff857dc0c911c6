/*
 * Describes the microphone permission request: a single RECORD_AUDIO entry plus four user-facing
 * texts, each loaded from string resources through the application-wide context at the moment its
 * getter is called.
 */
package com.symezo.bookkeeping.common.permissions;

import android.Manifest;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.core.ApplicationHolder;
import com.symezo.bookkeeping.common.permissions.helper.BasePermissionRequest;

public class RecordAudioPermissionRequest extends BasePermissionRequest {

    @Override
    public String[] getPermissions() {
        // Returns a new array every time, so the permission list cannot be changed from outside
        // between calls.
        return new String[]{
                Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public String getRequestExplain() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_open_microphone);
    }

    @Override
    public String getRationaleReason() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_set_microphone);
    }

    @Override
    public String getRequestTitle() {
        return ApplicationHolder.getAppContext().getString(R.string.dailog_microphone_title);
    }

    @Override
    public String getAgainRequestExplain() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_denied_microphone);
    }
}
