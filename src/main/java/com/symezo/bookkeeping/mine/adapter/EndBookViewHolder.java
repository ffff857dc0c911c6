/*
 * Binds one EndBookDTO to a row that shows its name and variety, and reports taps on the delete
 * button to the adapter's item listener; the nested Factory pairs EndBookDTO with this holder and
 * the item_end_book_rv layout.
 */
package com.symezo.bookkeeping.mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;
import com.symezo.bookkeeping.mine.model.EndBookDTO;

/**
 * Binds a EndBookDTO row. item_end_book_rv must contain the three ids read in initViews, or setText
 * fails on a null view.
 */
public class EndBookViewHolder extends CommonRecyclerViewHolder<EndBookDTO> {
    private TextView name, variety, del;

    public EndBookViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        name = itemView.findViewById(R.id.item_end_book_title);
        variety = itemView.findViewById(R.id.item_end_book_variety);
        del = itemView.findViewById(R.id.del_end_book);
    }

    @Override
    public void initData(EndBookDTO data) {
        name.setText(data.getName());
        variety.setText(data.getVariety());
        // The listener is set again on every bind and captures the current data, so a recycled row
        // never reports the item it showed before. The tapped view, with id del_end_book, goes to
        // notifyItemClickListener together with the item, and whoever listens decides what to do.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataAdapter.notifyItemClickListener(v, data);
            }
        });
    }

    public static class Factory implements CommonRecyclerViewHolder.Factory<EndBookDTO> {
        @Override
        public CommonRecyclerViewHolder<EndBookDTO> createViewHolder(View itemView) {
            return new EndBookViewHolder(itemView);
        }

        @Override
        public Class<EndBookDTO> getItemDataClass() {
            return EndBookDTO.class;
        }

        @Override
        public int getLayResId() {
            return R.layout.item_end_book_rv;
        }
    }


}
