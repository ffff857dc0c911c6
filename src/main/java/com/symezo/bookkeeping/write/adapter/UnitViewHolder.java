/*
 * Shows one unit string in a row and reports taps on its text to the adapter, with the string
 * currently bound to the holder as the data.
 */
package com.symezo.bookkeeping.write.adapter;

import android.view.View;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;

public class UnitViewHolder extends CommonRecyclerViewHolder<String> {

    private TextView tvName;
    public UnitViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        tvName = itemView.findViewById(R.id.tv_pop_write_name);
        // The listener is set once per holder and reads mData only when tapped, so it reports
        // whatever the base holder last stored there.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported view is tvName, whose id is what UnitPop checks before treating the
                // tap as a selection.
                mDataAdapter.notifyItemClickListener(v, mData);
            }
        });
    }

    @Override
    public void initData(String data) {
        tvName.setText(data);
    }

    public static class Factory implements  CommonRecyclerViewHolder.Factory<String> {

        @Override
        public int getLayResId() {
            return R.layout.item_pop_unit_bg;
        }
        @Override
        public CommonRecyclerViewHolder<String> createViewHolder(View itemView) {
            return new UnitViewHolder(itemView);
        }
        @Override
        public Class<String> getItemDataClass() {
            return String.class;
        }
    }
}
