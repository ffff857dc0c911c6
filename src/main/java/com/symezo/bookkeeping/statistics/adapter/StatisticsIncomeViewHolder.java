/*
 * Fills one row of the income statistics list in the same way as the expenditure holder: category
 * name, the amount after a ￥ sign, and its percentage of the overall total on a PercentCircleView.
 * initData relies on the fields that initViews looks up, so initViews must have run before
 * initData. The colours follow the row's data position, and the nested Factory lets a generic
 * adapter inflate the shared row layout and build the holder.
 */
package com.symezo.bookkeeping.statistics.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;
import com.symezo.bookkeeping.statistics.model.IncomeDetailedDTO;
import com.symezo.bookkeeping.statistics.widget.PercentCircleView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StatisticsIncomeViewHolder extends CommonRecyclerViewHolder<IncomeDetailedDTO>{

    /**
     * Ring chart that takes this row's percent and colours.
     */
    private PercentCircleView pcv;
    private TextView name;
    private TextView num;
    /**
     * Container whose background changes with the row position.
     */
    private RelativeLayout rl;

    public StatisticsIncomeViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void initViews(View itemView) {
        pcv = itemView.findViewById(R.id.item_statistics_pcv);
        name = itemView.findViewById(R.id.item_statistics_name);
        num = itemView.findViewById(R.id.item_statistics_num);
        rl = itemView.findViewById(R.id.item_statistics_ll);
    }

    @Override
    public void initData(IncomeDetailedDTO data) {
        name.setText(data.getBill_classify());
        // With a zero overall total there is no share: the amount shows with 0 percent, and the
        // arc colour and background are set as for any row.
        if(data.getTotalAll() == 0){
            num.setText("￥ "+data.getTotal());
            pcv.setPercent(0);
        }else{
            num.setText("￥ "+data.getTotal());
            // For example, an income of 50 against an overall 200 gives 0.25 × 100 = 25 percent.
            float percent = (float) ((data.getTotal()/data.getTotalAll())*100);
            // BigDecimal rounds half up to two places, so a 2/3 share (66.666…) is displayed as
            // 66.67.
            pcv.setPercent(new BigDecimal(percent).setScale(2, RoundingMode.HALF_UP).floatValue());
        }

        //图色
        switch (getDataPosition()%3){
            // Three arc colours repeat by position: position 4 gives 4 % 3 = 1, the second colour.
            case 0:
                pcv.setArcColor("#FFA03A");
                break;
            case 1:
                pcv.setArcColor("#7FDB85");
                break;
            case 2:
                pcv.setArcColor("#76CFEB");
                break;
        }
        //背景
        switch (getDataPosition()%4){
            // Four backgrounds repeat by position, each with its own inner circle colour; position
            // 4 gives 4 % 4 = 0, so bg1.
            case 0:
                rl.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_statistics_item_bg1));
                pcv.setSmallColor("#FFEFE2");
                break;
            case 1:
                rl.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_statistics_item_bg2));
                pcv.setSmallColor("#EFFCEF");
                break;
            case 2:
                rl.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_statistics_item_bg3));
                pcv.setSmallColor("#E6F5F9");
                break;
            case 3:
                rl.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_statistics_item_bg4));
                pcv.setSmallColor("#FCFBEF");
                break;
        }
    }

    /**
     * Supplies the inflated layout, the bound data class and the constructor call for income rows.
     */
    public static class Factory implements CommonRecyclerViewHolder.Factory<IncomeDetailedDTO>{

        @Override
        public CommonRecyclerViewHolder<IncomeDetailedDTO> createViewHolder(View itemView) {
            return new StatisticsIncomeViewHolder(itemView);
        }

        @Override
        public int getLayResId() {
            return R.layout.item_statistics;
        }

        @Override
        public Class<IncomeDetailedDTO> getItemDataClass() {
            // The class object of the DTO that this holder binds.
            return IncomeDetailedDTO.class;
        }
    }

}
