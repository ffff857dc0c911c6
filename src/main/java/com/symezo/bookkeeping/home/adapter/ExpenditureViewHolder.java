/*
 * Binds one expenditure summary row (category, quantity, total) to a shared home-list row layout.
 * initViews looks the three text views up once per holder, and initData then fills them for each
 * item it is given. The nested Factory hands the generic recycler adapter a constructor, a layout
 * and the item class for this holder.
 */
package com.symezo.bookkeeping.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;
import com.symezo.bookkeeping.home.model.bill.ExpenditureDetailedDTO;

public class ExpenditureViewHolder extends CommonRecyclerViewHolder<ExpenditureDetailedDTO> {
    public ExpenditureViewHolder(View itemView) {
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
    public void initData(ExpenditureDetailedDTO data) {
        name.setText(data.getBill_classify());
        // The total and the quantity are turned into text by concatenating them with an empty
        // string, so they appear in their default string form with no currency or number
        // formatting.
        money.setText(data.getTotal()+"");
        num.setText(data.getQuantity()+"");
    }

    /**
     * Reports the row layout and the ExpenditureDetailedDTO item class, and builds a new holder
     * for each inflated view.
     */
    public static class Factory implements CommonRecyclerViewHolder.Factory<ExpenditureDetailedDTO> {
        @Override
        public CommonRecyclerViewHolder<ExpenditureDetailedDTO> createViewHolder(View itemView) {
            return new ExpenditureViewHolder(itemView);
        }

        @Override
        public int getLayResId() {
            return R.layout.item_home_rv;
        }

        @Override
        public Class<ExpenditureDetailedDTO> getItemDataClass() {
            return ExpenditureDetailedDTO.class;
        }
    }
}
