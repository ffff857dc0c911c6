/*
 * Immutable: the flag is fixed in the constructor and only read afterwards.
 */
package com.symezo.bookkeeping.login.eventbus;

/**
 * 类说明：用户登录的通知
 */
public class LoginEventBus {
    private final boolean isLogin;

    public LoginEventBus(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }
}
