/*
 * Describes the location permission request, asking for fine and coarse location together and
 * supplying four user-facing texts read from string resources through the application-wide
 * context.
 */
package com.symezo.bookkeeping.common.permissions;

import android.Manifest;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.core.ApplicationHolder;
import com.symezo.bookkeeping.common.permissions.helper.BasePermissionRequest;

public class LocationPermissionRequest extends BasePermissionRequest {
    @Override
    public String[] getPermissions() {
        // Coarse is listed alongside fine in the same array, so a single request covers both
        // precision levels; the array is rebuilt on each call.
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    public String getRequestExplain() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_open_location);
    }

    @Override
    public String getRationaleReason() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_set_location);
    }

    @Override
    public String getRequestTitle() {
        return ApplicationHolder.getAppContext().getString(R.string.dailog_location_title);
    }

    @Override
    public String getAgainRequestExplain() {
        return ApplicationHolder.getAppContext().getString(R.string.pm_denied_location);
    }
}
