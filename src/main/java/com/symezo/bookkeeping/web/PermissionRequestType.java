/*
 * Lists four kinds of device permission that a request can name.
 */
package com.symezo.bookkeeping.web;

public enum PermissionRequestType {
    LOCATION,
    RECORD_AUDIO,
    CONTACT,
    CAMERA
}
