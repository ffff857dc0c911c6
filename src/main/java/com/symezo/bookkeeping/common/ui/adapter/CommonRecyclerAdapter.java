package com.symezo.bookkeeping.common.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items of any classes. Each item is drawn by the holder factory registered
 * for its class; the view type of a row is the index of that factory.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CommonRecyclerAdapter extends RecyclerView.Adapter<CommonRecyclerViewHolder> {
    private final boolean clickItemView;
    private final List<Object> mDataList = new ArrayList<>();
    private final List<CommonRecyclerViewHolder.Factory> mFactories = new ArrayList<>();
    private final List<OnItemEventListener> mItemEventListeners = new ArrayList<>();

    /**
     * @param clickItemView true: a tap on a whole row reports that row's item to the listeners.
     *                      false: rows report only the clicks their holders pass on.
     */
    public CommonRecyclerAdapter(boolean clickItemView) {
        this.clickItemView = clickItemView;
    }

    /**
     * A factory for a data class that already has one replaces it.
     */
    public void addViewHolderFactory(CommonRecyclerViewHolder.Factory factory) {
        for (int i = 0; i < mFactories.size(); i++) {
            if (mFactories.get(i).getItemDataClass() == factory.getItemDataClass()) {
                mFactories.set(i, factory);
                return;
            }
        }
        mFactories.add(factory);
    }

    public void addItemEventListener(OnItemEventListener listener) {
        mItemEventListeners.add(listener);
    }

    /**
     * Passes a click on a row's view, with the item it stands for, to every listener.
     */
    public void notifyItemClickListener(View view, Object data) {
        for (OnItemEventListener listener : mItemEventListeners) {
            listener.onClickItemView(view, data);
        }
    }

    public void addData(Object data) {
        mDataList.add(data);
        notifyItemInserted(mDataList.size() - 1);
    }

    public void addDataList(List<?> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        int start = mDataList.size();
        mDataList.addAll(dataList);
        notifyItemRangeInserted(start, dataList.size());
    }

    public void removeData(Object data) {
        int index = mDataList.indexOf(data);
        if (index >= 0) {
            mDataList.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void removeAllData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Redraws the row of an item that was changed in place.
     */
    public void changeData(Object data) {
        int index = mDataList.indexOf(data);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * The adapter's own list, not a copy.
     */
    public List<Object> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> dataClass = mDataList.get(position).getClass();
        for (int i = 0; i < mFactories.size(); i++) {
            if (mFactories.get(i).getItemDataClass() == dataClass) {
                return i;
            }
        }
        throw new IllegalStateException("No view holder factory for " + dataClass.getName());
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonRecyclerViewHolder.Factory factory = mFactories.get(viewType);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(factory.getLayResId(), parent, false);
        final CommonRecyclerViewHolder holder = factory.createViewHolder(itemView);
        holder.mDataAdapter = this;
        holder.initViews(itemView);
        if (clickItemView) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClickListener(v, holder.mData);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        holder.bindData(mDataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public interface OnItemEventListener {
        void onClickItemView(View view, Object data);
    }
}
