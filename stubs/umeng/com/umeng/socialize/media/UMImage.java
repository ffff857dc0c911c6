/*
 * Stand-in for the share SDK's image (com.umeng.socialize.media.UMImage); that SDK is not served.
 * Holds a drawable resource for a shared page's thumbnail.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
