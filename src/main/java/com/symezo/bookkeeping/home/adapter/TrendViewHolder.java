/*
 * Shows one account book as a name plus two percentage charts that split its combined income and
 * expenditure. initViews finds the views once, and initData works out each side's share of the sum
 * and passes it to ChartView as a 0–100 percent with an amount label. Its Factory supplies the
 * item_trend layout and the BookBillDTO item class.
 */
package com.symezo.bookkeeping.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;
import com.symezo.bookkeeping.common.widget.ChartView;
import com.symezo.bookkeeping.home.model.bill.BookBillDTO;

public class TrendViewHolder extends CommonRecyclerViewHolder<BookBillDTO> {
    public TrendViewHolder(View itemView) {
        super(itemView);
    }

    private TextView name;
    private ChartView cvIncome;
    private ChartView cvExpenditure;

    @Override
    public void initViews(View itemView) {
        name = itemView.findViewById(R.id.item_trend_name);
        cvIncome = itemView.findViewById(R.id.item_trend_income_cv);
        cvExpenditure = itemView.findViewById(R.id.item_trend_expenditure_cv);
    }

    @Override
    public void initData(BookBillDTO data) {

        name.setText(data.getBookName());
        // Both shares come from this sum, so together they make 100%: income 300 and expenditure
        // 100 give 0.75 and 0.25, which become 75 and 25.
        double total = data.getIncome() + data.getExpenditure();
        // A book without any bills shows 0% instead of NaN
        float income = total == 0 ? 0F : (float) (data.getIncome() / total);
        float expenditure = total == 0 ? 0F : (float) (data.getExpenditure() / total);
        // Fractions are multiplied by 100 here because setPercent takes percent values, not 0–1
        // fractions.
        cvIncome.setPercent(income * 100);
        // The label text shows the raw amount after the currency sign, with no rounding applied.
        cvIncome.setText("收入 ￥" + data.getIncome());
        cvExpenditure.setPercent(expenditure * 100);
        cvExpenditure.setText("支出 ￥" + data.getExpenditure());
    }

    public static class Factory implements CommonRecyclerViewHolder.Factory<BookBillDTO> {
        @Override
        public CommonRecyclerViewHolder<BookBillDTO> createViewHolder(View itemView) {
            return new TrendViewHolder(itemView);
        }

        @Override
        public int getLayResId() {
            return R.layout.item_trend;
        }

        @Override
        public Class<BookBillDTO> getItemDataClass() {
            return BookBillDTO.class;
        }
    }
}
