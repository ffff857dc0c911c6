/*
 * Binds one stored phone number string to a row of the login history list. The Factory gives the
 * adapter the row layout, the item type and a way to build the holder. The holder shows the number
 * and sends taps on the number and on the delete icon back through its adapter, together with the
 * bound string.
 */
package com.symezo.bookkeeping.login.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;

public class MobileHistoryViewHolder extends CommonRecyclerViewHolder<String> {

    private TextView tvMobile;
    private ImageView ivDel;

    public MobileHistoryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        tvMobile = itemView.findViewById(R.id.tv_mobile);
        ivDel = itemView.findViewById(R.id.iv_del);
        // Both click handlers make the same call with the same data, so whatever receives it must
        // tell a pick from a delete by the view id, as the history popup does with tv_mobile and
        // iv_del.
        tvMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDataAdapter.notifyItemClickListener(view, mData);
            }
        });
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDataAdapter.notifyItemClickListener(view, mData);
            }
        });
    }

    @Override
    public void initData(String s) {
        tvMobile.setText(s);
    }

    public static class Factory implements CommonRecyclerViewHolder.Factory<String> {

        @Override
        public CommonRecyclerViewHolder<String> createViewHolder(View itemView) {
            return new MobileHistoryViewHolder(itemView);
        }

        @Override
        public int getLayResId() {
            return R.layout.item_login_mobile_history;
        }

        @Override
        public Class<String> getItemDataClass() {
            return String.class;
        }
    }
}
