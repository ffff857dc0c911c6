/*
 * Holds the key names for the login state and opens the MMKV store those keys belong to; callers
 * read and write them on the instance from getMMKV.
 */
package com.symezo.bookkeeping.login.mmkv;

import com.tencent.mmkv.MMKV;

/**
 * 类说明：登录的
 */
public class LoginMMKV {

    //是否已经登录
    public static final String IS_LOGIN = "isLogin";

    //登陆用户的token，唯一标识
    public static final String LOGIN_TOKEN = "loginToken";

    //登录的手机号
    public static final String RECENT_LOGIN_MOBILE = "recent_login_mobile";

    //最近登录的名称
    public static final String RECENT_NAME = "recent_name";

    //登录用户手机号码的缓存
    public static final String HISTORY_LOGIN_MOBILE = "history_login_mobile";

    //是否是备用账号登录
    public static final String STAND_BY_LOGIN = "stand_by_login";

    //是否是隐私登录
    public static final String PRIVACY_LOGIN = "privacy_login";

    //是否自动登录
    public static final String AUTO_LOGIN = "auto_login";

    //登录用户的信息
    public static final String LOCAL_USER_INFO = "local_user_info";

    /**
     * Opens the store by the fixed ID mmkv_login on each call, so every caller shares one named
     * store.
     */
    public static MMKV getMMKV() {
        return MMKV.mmkvWithID("mmkv_login");
    }

}
