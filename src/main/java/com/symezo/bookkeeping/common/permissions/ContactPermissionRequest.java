/*
 * Describes the contacts permission request: it asks for reading and writing contacts together and
 * supplies four user-facing texts, each read from app string resources through the
 * application-wide context.
 */
package com.symezo.bookkeeping.common.permissions;

import android.Manifest;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.core.ApplicationHolder;
import com.symezo.bookkeeping.common.permissions.helper.BasePermissionRequest;

public class ContactPermissionRequest extends BasePermissionRequest {
    @Override
    public String[] getPermissions() {
        // Both contact permissions go out in one array; a new array is made per call, so callers
        // may modify it freely.
        return new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
        };
    }

    @Override
    public String getRequestExplain() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_open_contacts);
    }

    @Override
    public String getRationaleReason() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_set_contacts);
    }

    @Override
    public String getRequestTitle() {
        return ApplicationHolder.getAppContext().getString(R.string.dailog_contacts_title);
    }

    @Override
    public String getAgainRequestExplain() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_denied_contacts);
    }

}
