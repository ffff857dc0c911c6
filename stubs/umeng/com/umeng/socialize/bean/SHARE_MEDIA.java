/*
 * Stand-in for the share SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA); that SDK is
 * not served. Only the platform the app names.
 */
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
