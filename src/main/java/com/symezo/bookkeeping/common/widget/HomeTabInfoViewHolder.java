/*
 * Binds one HomeTabInfo item to a tab cell with an icon and a name, picking the selected or
 * unselected icon from the item's select flag. The nested Factory links this holder to HomeTabInfo
 * items and the item_home_tab_info layout, so a generic adapter can create it.
 */
package com.symezo.bookkeeping.common.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.glide.GlideApp;
import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;

public class HomeTabInfoViewHolder extends CommonRecyclerViewHolder<HomeTabInfo> {
    private ImageView ivTab;
    private TextView tvTab;

    public HomeTabInfoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View view) {
        ivTab = view.findViewById(R.id.iv_tab);
        tvTab = view.findViewById(R.id.tv_tab);
    }

    @Override
    public void initData(HomeTabInfo data) {
        // Items with extra info load the icon through Glide, which treats a boxed Integer as a
        // resource id. Other items set the resource directly on the ImageView.
        if (data.getExtraInfo() != null) {
            if (data.isSelect()) {
                GlideApp.with(mContext).load(Integer.valueOf(data.getSelectRes())).into(ivTab);
            } else {
                GlideApp.with(mContext).load(Integer.valueOf(data.getUnSelectRes())).into(ivTab);
            }
        } else {
            ivTab.setImageResource(data.isSelect() ? data.getSelectRes() : data.getUnSelectRes());
        }

        // The listener is set on every bind and replaces the previous one, so a recycled cell
        // reports the holder's current mData through mDataAdapter.
        mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataAdapter.notifyItemClickListener(mItemView, mData);
            }
        });
        tvTab.setText(data.getName());
    }

    public static class Factory implements CommonRecyclerViewHolder.Factory<HomeTabInfo> {

        @Override
        public CommonRecyclerViewHolder<HomeTabInfo> createViewHolder(View view) {
            return new HomeTabInfoViewHolder(view);
        }

        @Override
        public Class<HomeTabInfo> getItemDataClass() {
            return HomeTabInfo.class;
        }

        @Override
        public int getLayResId() {
            return R.layout.item_home_tab_info;
        }
    }
}
