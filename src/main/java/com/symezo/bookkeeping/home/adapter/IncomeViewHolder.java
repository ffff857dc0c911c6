/*
 * Binds one income summary row (category, quantity, total) to the same row layout and view ids
 * that the expenditure holder uses. The views are found once in initViews and refilled in initData
 * for each item. Its Factory provides the holder, the layout and the IncomeDetailedDTO item class.
 */
package com.symezo.bookkeeping.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;
import com.symezo.bookkeeping.home.model.bill.IncomeDetailedDTO;

public class IncomeViewHolder extends CommonRecyclerViewHolder<IncomeDetailedDTO> {
    public IncomeViewHolder(View itemView) {
        super(itemView);
    }

    private TextView name, num, money;

    @Override
    public void initViews(View itemView) {
        name = itemView.findViewById(R.id.item_home_name);
        num = itemView.findViewById(R.id.item_home_num);
        money = itemView.findViewById(R.id.item_home_money);
    }

    @Override
    public void initData(IncomeDetailedDTO data) {
        name.setText(data.getBill_classify());
        // The values are concatenated with an empty string, so they show unformatted in their
        // default string form.
        money.setText(data.getTotal()+"");
        num.setText(data.getQuantity()+"");
    }

    public static class Factory implements CommonRecyclerViewHolder.Factory<IncomeDetailedDTO> {
        @Override
        public CommonRecyclerViewHolder<IncomeDetailedDTO> createViewHolder(View itemView) {
            return new IncomeViewHolder(itemView);
        }

        @Override
        public int getLayResId() {
            return R.layout.item_home_rv;
        }

        @Override
        public Class<IncomeDetailedDTO> getItemDataClass() {
            return IncomeDetailedDTO.class;
        }
    }
}
