/*
 * Reports a permission request's outcome; each hook has an empty default body, so implementers
 * override only those they need.
 */
package com.symezo.bookkeeping.common.permissions.helper;

public interface PermissionCallback {

    /**
     * 权限申请已开启
     */
    default void onGranted() {
    }

    /**
     * 已禁用权限，手动开启
     */
    default void onGoSetting() {
    }

    /**
     * 取消选择
     */
    default void onCancel() {
    }
}
