/*
 * Creates one WeChat SDK handle per activity and registers the app ID with it. It also keeps a
 * broadcast receiver that registers the app again whenever WeChat sends its refresh action. Other
 * helpers reach the handle through getWXAPI, and onClear unregisters the receiver if the activity
 * can still be reached.
 */
package com.symezo.bookkeeping.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.symezo.bookkeeping.common.core.ActivityWeakRefHolder;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXAPIHelper extends ActivityWeakRefHolder {
    private IWXAPI wxapi;
    private BroadcastReceiver registerAppReceiver;

    public WXAPIHelper(Activity activity) {
        super(activity);
        wxapi = WXAPIFactory.createWXAPI(activity, ThirdAuthConstants.WX_APP_ID, true);
        wxapi.registerApp(ThirdAuthConstants.WX_APP_ID);
        registerAppReceiver = new WXBroadcastReceiver();
        // The receiver is registered on this activity, so it must be unregistered from the same
        // activity in onClear.
        activity.registerReceiver(registerAppReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public boolean isWXAppInstalled() {
        return wxapi.isWXAppInstalled();
    }

    public IWXAPI getWXAPI() {
        return wxapi;
    }

    @Override
    public void onClear() {
        Activity activity = getHolderActivity();
        // The activity may already be gone, and then unregistering is skipped.
        if (activity != null) {
            activity.unregisterReceiver(registerAppReceiver);
        }
    }

    private class WXBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Register the app with WeChat again when WeChat asks for a refresh
            wxapi.registerApp(ThirdAuthConstants.WX_APP_ID);
        }
    }

}
