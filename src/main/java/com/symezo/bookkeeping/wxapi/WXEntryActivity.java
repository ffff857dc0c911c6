/*
 * The screen WeChat opens to deliver its results. Each incoming intent goes to the proxy stored in
 * WXEntryHelper when one is set; otherwise it is parsed with a handle created here on first use.
 * The SDK then calls onReq or onResp on this activity, which forwards to the proxy and finishes.
 * On destroy the proxy is told first and then cleared from the global holder.
 */
package com.symezo.bookkeeping.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI iwxapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            WXEntryCallbackProxy wxEntryCallbackProxy = WXEntryHelper.INSTANCE.getWxEntryCallbackProxy();
            Intent intent = getIntent();
            if (wxEntryCallbackProxy != null) {
                wxEntryCallbackProxy.onCreate(intent, this);
            } else {
                // The fallback handle is created lazily and reused for later intents, even though
                // no proxy exists to receive the parsed result.
                if (iwxapi == null) {
                    iwxapi = WXAPIFactory.createWXAPI(this, ThirdAuthConstants.WX_APP_ID, false);
                }
                iwxapi.handleIntent(intent, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest one.
        this.setIntent(intent);
        try {
            WXEntryCallbackProxy wxEntryCallbackProxy = WXEntryHelper.INSTANCE.getWxEntryCallbackProxy();
            if (wxEntryCallbackProxy != null) {
                wxEntryCallbackProxy.onNewIntent(intent, this);
            } else {
                if (iwxapi == null) {
                    iwxapi = WXAPIFactory.createWXAPI(this, ThirdAuthConstants.WX_APP_ID, false);
                }
                iwxapi.handleIntent(intent, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        WXEntryCallbackProxy wxEntryCallbackProxy = WXEntryHelper.INSTANCE.getWxEntryCallbackProxy();
        if (wxEntryCallbackProxy != null) {
            wxEntryCallbackProxy.onReqProxy(baseReq);
        }
        // Finishes even when no proxy is set, so the screen closes after WeChat returns.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WXEntryCallbackProxy wxEntryCallbackProxy = WXEntryHelper.INSTANCE.getWxEntryCallbackProxy();
        if (wxEntryCallbackProxy != null) {
            wxEntryCallbackProxy.onRespProxy(baseResp);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        WXEntryCallbackProxy wxEntryCallbackProxy = WXEntryHelper.INSTANCE.getWxEntryCallbackProxy();
        if (wxEntryCallbackProxy != null) {
            wxEntryCallbackProxy.onDestroy(this);
        }
        // Cleared after notifying, so a later reply reaches no helper until sendAuthWX sets the
        // proxy again.
        WXEntryHelper.INSTANCE.setWxEntryCallbackProxy(null);
        super.onDestroy();
    }

}
