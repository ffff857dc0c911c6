/*
 * The contract WXEntryActivity forwards to. The two intent methods are expected to hand the intent
 * to the SDK with the given handler, which then leads to onReqProxy or onRespProxy; onDestroy is
 * optional.
 */
package com.symezo.bookkeeping.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public interface WXEntryCallbackProxy {
    void onCreate(Intent intent, IWXAPIEventHandler iwxapiEventHandler);
    void onNewIntent(Intent intent, IWXAPIEventHandler iwxapiEventHandler);
    default void onDestroy(Activity activity) {}
    void onReqProxy(BaseReq baseReq);
    void onRespProxy(BaseResp baseResp);
}
