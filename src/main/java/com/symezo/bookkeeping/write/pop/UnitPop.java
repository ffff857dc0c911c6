/*
 * Popup that lists unit strings in a RecyclerView built in code. Tapping a unit passes it to the
 * listener and then closes the popup. getLayoutContentView creates the list and stores it in
 * mContentRv. initViews then attaches the adapter to that list, so the content view must be
 * created before initViews runs. setList, addList and addName all go through mAdapter, so they
 * work only after initViews has created it.
 */
package com.symezo.bookkeeping.write.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.adapter.CommonRecyclerAdapter;
import com.symezo.bookkeeping.common.widget.popupwindow.CommonPopupWindow;
import com.symezo.bookkeeping.write.adapter.UnitViewHolder;

import java.util.List;

public class UnitPop extends CommonPopupWindow {

    private OnSelectUnitListener onSelectUnitListener;
    private RecyclerView mContentRv;
    private CommonRecyclerAdapter mAdapter;

    public UnitPop(Context context) {
        super(context);

    }

    /**
     * Replaces the current entries. addList, by contrast, appends to whatever is already shown.
     */
    public void setList(List<String> list) {
        mAdapter.removeAllData();
        mAdapter.addDataList(list);

    }

    public void addList(List<String> list) {
        mAdapter.addDataList(list);

    }

    public void addName(String name) {
        mAdapter.addData(name);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }



    @Override
    protected void initViews(View rootView) {
        // The popup shows no text field, so it asks for no input method and sets pan as the
        // soft-input adjustment.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mAdapter = new CommonRecyclerAdapter(false);
        mContentRv.setAdapter(mAdapter);
        // The factory is registered before any data is added, so the adapter can build a
        // UnitViewHolder row for each String item.
        mAdapter.addViewHolderFactory(new UnitViewHolder.Factory());
        mAdapter.addItemEventListener(new CommonRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onClickItemView(View view, Object data) {
                // Only taps on the unit text count as a selection; other views reported through
                // this listener are ignored.
                if (view.getId() == R.id.tv_pop_write_name) {
                    if (onSelectUnitListener != null) {
                        onSelectUnitListener.onSelectUnit((String) data);
                    }
                    // The popup closes after a selection even when no listener is set.
                    dismiss();
                }
            }
        });
    }

    public void setOnSelectUnitListener(OnSelectUnitListener onSelectUnitListener) {
        this.onSelectUnitListener = onSelectUnitListener;
    }

    @Override
    protected View getLayoutContentView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        // With no item animator, list changes appear at once without RecyclerView's default item
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setBackgroundResource(R.drawable.shape_name_list_bg);
        mContentRv = recyclerView;
        return recyclerView;
    }

    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    /**
     * Receives the unit string of the tapped row.
     */
    public interface OnSelectUnitListener {
        void onSelectUnit(String unit);
    }


}
