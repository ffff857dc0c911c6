package com.symezo.bookkeeping.fragment;

/**
 * A page of MainActivity's bottom tabs.
 */
public interface HomeTabPageHolder {

    /**
     * True when the page handles Back itself; MainActivity then leaves Back to it.
     */
    default boolean canGoBack() {
        return false;
    }
}
