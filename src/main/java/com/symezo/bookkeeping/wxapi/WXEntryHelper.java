/*
 * A process-wide single slot holding the current entry proxy: setting a new one replaces the old,
 * and null clears it.
 */
package com.symezo.bookkeeping.wxapi;

public enum WXEntryHelper {
    INSTANCE;

    private WXEntryCallbackProxy wxEntryCallbackProxy;

    public void setWxEntryCallbackProxy(WXEntryCallbackProxy wxEntryCallbackProxy) {
        this.wxEntryCallbackProxy = wxEntryCallbackProxy;
    }

    public WXEntryCallbackProxy getWxEntryCallbackProxy() {
        return wxEntryCallbackProxy;
    }
}
