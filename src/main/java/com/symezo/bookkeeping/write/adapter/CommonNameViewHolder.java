/*
 * Binds one category entry to a row that shows an add button, a selectable name chip, or a name
 * chip with a delete icon, and passes taps to the owning adapter's item-click listener. An entry
 * whose id is 0 becomes the add slot. Other entries are styled by their check flag and wired by
 * their del flag. Selecting a row clears the check flag on every entry in the adapter's list, sets
 * it on the tapped entry, reports it, and then redraws the whole list so only that row keeps the
 * selected style.
 */
package com.symezo.bookkeeping.write.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;
import com.symezo.bookkeeping.write.model.get.DataDTO;

import java.util.List;

public class CommonNameViewHolder extends CommonRecyclerViewHolder<DataDTO> {
   private   TextView   name;
   private   ImageView  del;
   private   ImageView  ivAdd;
   private RelativeLayout rlWrite;

    public CommonNameViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        name = itemView.findViewById(R.id.item_write_tv);
        del = itemView.findViewById(R.id.item_write_del_iv);
        rlWrite = itemView.findViewById(R.id.rl_write);
        ivAdd = itemView.findViewById(R.id.item_write_add);
    }

    @Override
    public void initData(DataDTO data) {

        // The Integer id is unboxed for this comparison, so every entry needs a non-null id or
        // binding throws NullPointerException.
        if (data.getId() == 0){
            rlWrite.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
            ivAdd.setVisibility(View.VISIBLE);
            // A recycled row may still carry the select listener of the item it showed before.
            itemView.setOnClickListener(null);
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add slot has no entry of its own to report, so it sends the add icon
                    // with an empty string as data.
                    mDataAdapter.notifyItemClickListener(ivAdd,"");
                }
            });
        }else {
            rlWrite.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.GONE);
            // Both branches set the text colour and background, so a recycled row never keeps the
            // look of the entry it showed before.
            if (data.isCheck()){
                name.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_white));
                rlWrite.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_write_rl_bg2));
            }else {
                name.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_999999));
                rlWrite.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_write_rl_bg1));
            }
            name.setText(data.getClassify_name());
            // In delete mode only the delete icon reports the item. The tap-to-select listener is
            // removed in this branch.
            if (data.isDel()) {
                del.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(null);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDataAdapter.notifyItemClickListener(del, data);
                    }
                });
            } else {
                del.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every element is cast to DataDTO, so the adapter list must hold only
                        // entries of this type or the tap throws ClassCastException.
                        List<Object> list = mDataAdapter.getDataList();
                        for (int i = 0; i < list.size(); i++) {
                            DataDTO item = (DataDTO) list.get(i);
                            item.setCheck(false);
                        }
                        data.setCheck(true);
                        // The listener is told about the selection before the redraw, and it sees
                        // the check flags already updated.
                        mDataAdapter.notifyItemClickListener(name, data);
                        // Rebinding every row makes the previously checked chip return to the
                        // unselected colours; updating only this row would leave two chips styled
                        // as selected.
                        mDataAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }


    public static class Factory implements  CommonRecyclerViewHolder.Factory<DataDTO> {
        @Override
        public int getLayResId() {
            return R.layout.item_write;
        }
        @Override
        public CommonRecyclerViewHolder<DataDTO> createViewHolder(View itemView) {
            return new CommonNameViewHolder(itemView);
        }

        @Override
        public Class<DataDTO> getItemDataClass() {
            return DataDTO.class;
        }
    }
}
