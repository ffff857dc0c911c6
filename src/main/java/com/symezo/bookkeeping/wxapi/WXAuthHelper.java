/*
 * Runs a WeChat login. sendAuthWX installs this object as the global entry proxy and sends an
 * authorization request. WeChat's answer reaches WXEntryActivity, which hands the intent back here
 * to be parsed with the shared SDK handle. onRespProxy then turns the error code into a success or
 * error call on the listener. The handle comes from the WXAPIHelper fetched for the same activity,
 * and onClear drops both the listener and the global proxy.
 */
package com.symezo.bookkeeping.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.symezo.bookkeeping.common.core.ActivityHolderFactory;
import com.symezo.bookkeeping.common.core.ActivityWeakRefHolder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXAuthHelper extends ActivityWeakRefHolder implements WXEntryCallbackProxy{
    private WXAuthListener wxAuthListener;

    private WXAPIHelper wxapiHelper;
    public WXAuthHelper(Activity activity) {
        super(activity);
        wxapiHelper = ActivityHolderFactory.get(WXAPIHelper.class, activity);
    }

    public WXAuthHelper setWxAuthListener(WXAuthListener wxAuthListener) {
        this.wxAuthListener = wxAuthListener;
        return this;
    }

    public boolean isWXAppInstalled() {
        return wxapiHelper.isWXAppInstalled();
    }

    public void sendAuthWX() {
        // The proxy is set before sending, so the entry activity finds it when WeChat's reply
        // comes back.
        WXEntryHelper.INSTANCE.setWxEntryCallbackProxy(this);
        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state value with its response.
        req.state = "wx_bookking";
        wxapiHelper.getWXAPI().sendReq(req);
    }

    @Override
    public void onClear() {
        wxAuthListener = null;
        WXEntryHelper.INSTANCE.setWxEntryCallbackProxy(null);
    }

    @Override
    public void onCreate(Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
        wxapiHelper.getWXAPI().handleIntent(intent, iwxapiEventHandler);
    }

    @Override
    public void onReqProxy(BaseReq baseReq) {

    }

    @Override
    public void onNewIntent(Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
        wxapiHelper.getWXAPI().handleIntent(intent, iwxapiEventHandler);
    }

    @Override
    public void onRespProxy(BaseResp baseResp) {
        if (wxAuthListener != null) {
            if (baseResp != null) {
                // ERR_OK means success, and a user cancel gets its own message; any other code, or
                // a null response, is reported as failure.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        wxAuthListener.onAuthSuccess(baseResp);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        wxAuthListener.onAuthError("取消授权");
                        break;
                    default:
                        wxAuthListener.onAuthError("授权失败");
                        break;
                }
            } else {
                wxAuthListener.onAuthError("授权失败");
            }
        }
    }
}
