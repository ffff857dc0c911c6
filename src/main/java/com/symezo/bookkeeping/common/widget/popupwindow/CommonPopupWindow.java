package com.symezo.bookkeeping.common.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup built in its constructor: the content comes from getLayoutResId, or from
 * getLayoutContentView when that is 0, and initViews then runs on it. getLayoutParams gives the
 * popup's size; null means wrap content. A tap outside closes it.
 */
public abstract class CommonPopupWindow extends PopupWindow {
    protected Context mContext;

    public CommonPopupWindow(Context context) {
        super(context);
        mContext = context;
        View contentView;
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            contentView = LayoutInflater.from(context).inflate(layoutResId, null, false);
        } else {
            contentView = getLayoutContentView(context);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        setWidth(params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews(contentView);
    }

    protected abstract int getLayoutResId();

    protected abstract View getLayoutContentView(Context context);

    protected abstract void initViews(View contentView);

    protected abstract ViewGroup.LayoutParams getLayoutParams();
}
