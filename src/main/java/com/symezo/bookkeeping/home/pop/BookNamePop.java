/*
 * Popup that lists account books in a RecyclerView built in code and reports the tapped book to a
 * listener. getLayoutContentView creates the list and stores it in mContentRv. initViews then
 * relies on that field to attach a CommonRecyclerAdapter with the BookNameViewHolder factory and a
 * click handler. setList replaces the shown items, and a tap on the name view passes that row's
 * item to the listener and closes the popup.
 */
package com.symezo.bookkeeping.home.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.adapter.CommonRecyclerAdapter;
import com.symezo.bookkeeping.common.widget.popupwindow.CommonPopupWindow;
import com.symezo.bookkeeping.home.model.AccountBookArrBean;
import com.symezo.bookkeeping.home.pop.adapter.BookNameViewHolder;

import java.util.List;

public class BookNamePop extends CommonPopupWindow {
    /**
     * Assigned in getLayoutContentView and dereferenced in initViews, so it must be set before
     * initViews runs.
     */
    private RecyclerView mContentRv;
    private CommonRecyclerAdapter mAdapter;
    private OnSelectBookListener onSelectBookListener;

    public BookNamePop(Context context) {
        super(context);
    }
    /**
     * Clears the adapter first, so the popup shows only the given books rather than appending to
     * earlier ones.
     */
    public void setList(List<AccountBookArrBean> books){
        mAdapter.removeAllData();
        mAdapter.addDataList(books);
    }
    public void addList(List<String> stringList){
        mAdapter.addDataList(stringList);
    }
    public void addName(String name){
        mAdapter.addData(name);
    }


    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    protected void initViews(View contentView) {
        // Sets the popup so it does not need the input method, and applies adjust-pan as its soft
        // input mode.
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The adapter is created here, so setList, addList and addName can be used only after
        // initViews has run.
        mAdapter = new CommonRecyclerAdapter(false);
        mContentRv.setAdapter(mAdapter);
        mAdapter.addViewHolderFactory(new BookNameViewHolder.Factory());

        mAdapter.addItemEventListener(new CommonRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onClickItemView(View view, Object itemData) {
                // Only taps on the book-name view count as a selection, and other views in the row
                // are ignored.
                if (view.getId() == R.id.tv_pop_book_name) {
                    if(onSelectBookListener!=null){
                        onSelectBookListener.onSelectBook((AccountBookArrBean) itemData);
                    }
                    // Dismisses after a matching tap even when no listener is set.
                    dismiss();
                }
            }
        });
    }

    public void setOnSelectBookListener(OnSelectBookListener onSelectBookListener) {
        this.onSelectBookListener = onSelectBookListener;
    }

    @Override
    protected View getLayoutContentView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        // The item animator is cleared, so list changes are applied without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setBackgroundResource(R.drawable.shape_name_list_bg);
        mContentRv = recyclerView;
        return recyclerView;
    }

    @Override
    protected int getLayoutResId() {
        // Returns 0 because the content view is built in code by getLayoutContentView, not
        // inflated from a layout resource.
        return 0;
    }

    public interface OnSelectBookListener{
        void onSelectBook(AccountBookArrBean book);
    }
}
