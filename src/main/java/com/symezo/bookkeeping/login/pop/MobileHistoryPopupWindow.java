/*
 * Drop-down list of phone numbers used in past logins. getLayoutContentView builds the
 * RecyclerView, initViews wires the adapter and row taps, and hasMobileHistory reloads the rows
 * from LoginManager before each show. Tapping a number reports it to the OnSelectMobileListener
 * and closes the window. Tapping the delete icon removes that number from the list and from the
 * stored history, and the window stays open.
 */
package com.symezo.bookkeeping.login.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.adapter.CommonRecyclerAdapter;
import com.symezo.bookkeeping.common.widget.popupwindow.CommonPopupWindow;
import com.symezo.bookkeeping.login.LoginManager;
import com.symezo.bookkeeping.login.adapter.MobileHistoryViewHolder;

import java.util.ArrayList;
import java.util.Set;

/**
 * 类说明：登录手机号码的历史记录
 */
public class MobileHistoryPopupWindow extends CommonPopupWindow {

    private CommonRecyclerAdapter mAdapter;
    private RecyclerView mContentRv;

    public MobileHistoryPopupWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews(View rootView) {
        // Lets the popup work alongside the soft keyboard of the phone field, panning the window
        // rather than resizing it.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // mContentRv is set only in getLayoutContentView, so that method must have run before this
        // line.
        mAdapter = new CommonRecyclerAdapter(false);
        mContentRv.setAdapter(mAdapter);
        mAdapter.addViewHolderFactory(new MobileHistoryViewHolder.Factory());
        mAdapter.addItemEventListener(new CommonRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onClickItemView(View view, Object data) {
                int id = view.getId();
                if (id == R.id.tv_mobile) {
                    if (onSelectMobileListener != null) {
                        onSelectMobileListener.onSelectMobile((String) data);
                    }
                    dismiss();
                } else if (id == R.id.iv_del) {
                    mAdapter.removeData(data);
                    LoginManager.INSTANCE.removeRecentLoginMobile((String) data);
                }
            }
        });
    }

    private OnSelectMobileListener onSelectMobileListener;

    public void setOnSelectMobileListener(OnSelectMobileListener onSelectMobileListener) {
        this.onSelectMobileListener = onSelectMobileListener;
    }

    /**
     * Replaces all rows with a fresh copy of the stored set on each call. On a null or empty set
     * it returns false and leaves the old rows as they were. For a stored set of two numbers, the
     * list shows two rows in the set's iteration order and true is returned.
     */
    public boolean hasMobileHistory() {
        Set<String> data = LoginManager.INSTANCE.getRecentLoginMobile();
        if (data != null && !data.isEmpty()) {
            mAdapter.removeAllData();
            mAdapter.addDataList(new ArrayList<>(data));
            return true;
        }
        return false;
    }

    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    protected View getLayoutContentView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        // With no item animator, a deleted row disappears at once.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setBackgroundResource(R.drawable.shape_mobile_history_list_bg);

        mContentRv = recyclerView;
        return mContentRv;
    }

    public interface OnSelectMobileListener {

        void onSelectMobile(String mobile);

    }
}
