/*
 * Binds one account book entry into a list row that shows its name and reports taps on that name
 * to the adapter's item click listener. The nested Factory supplies the row layout, the bound data
 * type and the holder constructor. initViews wires the click once per holder, and initData
 * refreshes the text each time the row is bound.
 */
package com.symezo.bookkeeping.home.pop.adapter;

import android.view.View;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;
import com.symezo.bookkeeping.home.model.AccountBookArrBean;

public class BookNameViewHolder extends CommonRecyclerViewHolder<AccountBookArrBean> {
    private TextView tvName;

    public BookNameViewHolder(View itemView) {
        super(itemView);
    }

    public static class Factory implements CommonRecyclerViewHolder.Factory<AccountBookArrBean> {

        @Override
        public CommonRecyclerViewHolder<AccountBookArrBean> createViewHolder(View itemView) {
            return new BookNameViewHolder(itemView);
        }

        @Override
        public Class<AccountBookArrBean> getItemDataClass() {
            return AccountBookArrBean.class;
        }

        @Override
        public int getLayResId() {
            return R.layout.item_pop_book_name_bg;
        }
    }

    @Override
    public void initViews(View itemView) {
        tvName = itemView.findViewById(R.id.tv_pop_book_name);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mData is read at click time, so a recycled row reports whichever book was bound
                // to it most recently.
                mDataAdapter.notifyItemClickListener(v, mData);
            }
        });
    }

    @Override
    public void initData(AccountBookArrBean data) {
        tvName.setText(data.getName());
    }

}
