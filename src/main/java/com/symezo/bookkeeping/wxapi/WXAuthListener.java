/*
 * Callbacks for a WeChat authorization result, both defaulting to no-ops.
 */
package com.symezo.bookkeeping.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WXAuthListener {
    default void onAuthSuccess(BaseResp baseResp){};
    default void onAuthError(String message){};
}
