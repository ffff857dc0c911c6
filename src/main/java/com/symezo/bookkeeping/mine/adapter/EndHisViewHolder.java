/*
 * Binds one DataDTO to a history row: its name, total income, total expenditure and start and end
 * dates. The nested Factory pairs DataDTO with this holder and the item_end_book_history_rv
 * layout. It sets no click listeners, so these rows never call notifyItemClickListener.
 */
package com.symezo.bookkeeping.mine.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;
import com.symezo.bookkeeping.common.utils.SpanUtils;
import com.symezo.bookkeeping.mine.model.DataDTO;

public class EndHisViewHolder extends CommonRecyclerViewHolder<DataDTO> {
    /**
     * startTime and endTime are read from the ids del_start_book and del_end_book, so the history
     * layout must contain both, or setText fails on a null view.
     */
    private TextView name, income, expenditure, startTime, endTime;

    public EndHisViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        name = itemView.findViewById(R.id.item_end_book_title);
        income = itemView.findViewById(R.id.item_end_book_income);
        expenditure = itemView.findViewById(R.id.item_end_book_expenditure);
        startTime = itemView.findViewById(R.id.del_start_book);
        endTime = itemView.findViewById(R.id.del_end_book);
    }

    @Override
    public void initData(DataDTO data) {
        name.setText(data.getName());
        // Each amount line is a fixed label followed by the total turned into text by
        // concatenation: a total income of 120.5 reads "收入 ￥120.5". The click span is given
        // color_608F66, false and a null listener.
        SpanUtils.with(income)
                .append("收入 ￥")
                .append(data.getTotalIncome() + "")
                .setClickSpan(ContextCompat.getColor(mContext, R.color.color_608F66), false, null)
                .create();
        SpanUtils.with(expenditure)
                .append("支出 ￥")
                .append(data.getTotalExpenditure() + "")
                .setClickSpan(ContextCompat.getColor(mContext, R.color.color_608F66), false, null)
                .create();
        startTime.setText(data.getStartDate());
        endTime.setText(data.getEndDate());
    }

    public static class Factory implements CommonRecyclerViewHolder.Factory<DataDTO> {
        @Override
        public CommonRecyclerViewHolder<DataDTO> createViewHolder(View itemView) {
            return new EndHisViewHolder(itemView);
        }

        @Override
        public Class<DataDTO> getItemDataClass() {
            return DataDTO.class;
        }

        @Override
        public int getLayResId() {
            return R.layout.item_end_book_history_rv;
        }
    }


}
