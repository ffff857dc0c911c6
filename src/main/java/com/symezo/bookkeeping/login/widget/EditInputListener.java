/*
 * Callback run after an input layout's text changes; by default it does nothing.
 */
package com.symezo.bookkeeping.login.widget;

/**
 * 类说明：输入监听
 */
public interface EditInputListener {

    default void onAfterInput() {

    }
}
