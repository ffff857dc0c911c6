/*
 * Holds the WeChat app ID and secret as string constants.
 */
package com.symezo.bookkeeping.wxapi;

public class ThirdAuthConstants {
    //微信
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
}
