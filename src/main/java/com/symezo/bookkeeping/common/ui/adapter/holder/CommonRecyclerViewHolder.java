package com.symezo.bookkeeping.common.ui.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.common.ui.adapter.CommonRecyclerAdapter;

/**
 * Row of a CommonRecyclerAdapter. The adapter calls initViews once when the row is made, and
 * initData each time the row is bound to an item.
 */
public abstract class CommonRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
    public CommonRecyclerAdapter mDataAdapter;
    public T mData;
    public Context mContext;
    public View mItemView;
    private int mDataPosition;

    public CommonRecyclerViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        mContext = itemView.getContext();
    }

    /**
     * Position in the adapter's data list of the item last bound.
     */
    public int getDataPosition() {
        return mDataPosition;
    }

    /**
     * Called by the adapter: stores the item and its position, then runs initData.
     */
    public void bindData(T data, int position) {
        mData = data;
        mDataPosition = position;
        initData(data);
    }

    public abstract void initViews(View itemView);

    public abstract void initData(T data);

    /**
     * Makes holders for items of one class, from one row layout.
     */
    public interface Factory<T> {
        CommonRecyclerViewHolder<T> createViewHolder(View itemView);

        int getLayResId();

        Class<T> getItemDataClass();
    }
}
