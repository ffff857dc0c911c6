/*
 * Event type with no fields, sent to announce that the user logged out.
 */
package com.symezo.bookkeeping.login.eventbus;

/**
 * 类说明：用户登出的通知
 */
public class LoginoutEventBus {

    public LoginoutEventBus() {

    }
}
