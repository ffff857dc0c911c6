/*
 * Shows the accounts this book is shared with and lets the user add a new share. onCreate binds
 * the views, installs ShareViewHolder rows and loads the list through getBindArr. A share added
 * from ShareBookDialog goes through addBind. A successful add, or a delete or edit reported by a
 * row, calls getBindArr again. Each load result sets one of llEmpty and rvShare to VISIBLE and the
 * other to GONE. Both requests are queued with Retrofit enqueue, so their results arrive later in
 * callbacks.
 */
package com.symezo.bookkeeping.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.log.LogHelper;
import com.symezo.bookkeeping.common.net.GetDataFromServer;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.common.ui.activity.ImmerseActivity;
import com.symezo.bookkeeping.common.ui.adapter.CommonRecyclerAdapter;
import com.symezo.bookkeeping.mine.adapter.ShareViewHolder;
import com.symezo.bookkeeping.mine.dialog.ShareBookDialog;
import com.symezo.bookkeeping.mine.model.ShareBean;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 共享记账功能
 */
public class ShareBookActivity extends ImmerseActivity {
    private LinearLayout llEmpty;
    private RecyclerView rvShare;
    /**
     * Built with false as its constructor argument; initView attaches the row factory and the
     * listener, and getBindArr replaces the rows.
     */
    private CommonRecyclerAdapter adapter = new CommonRecyclerAdapter(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // findView must run before initView and initData, because both use llEmpty and rvShare.
        findView();
        initView();
        initData();
    }

    private void initData() {
        getBindArr();
    }

    /**
     * Posts the phone and the two permission flags to addBind as strings; from onClick each flag
     * is "0" or "1". The list is refreshed only when the JSON body's code field is 200. A null
     * body does nothing, and a network failure shows a retry toast without refreshing.
     */
    private void addBind(String phone, int permissions, int account_book_permissions) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("phone", phone);
        treeMap.put("permissions", permissions + "");
        treeMap.put("account_book_permissions", account_book_permissions + "");
        GetDataFromServer.getInstance(ShareBookActivity.this).getService().addBind(treeMap).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() == null) return;
                JSONObject resJson = response.body();
                LogHelper.print("login", response.body().toString());
                if (resJson.getInteger("code") == 200) {
                    getBindArr();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LogHelper.print("login", t.getMessage());
                AppToast.toastMsg("系统繁忙请稍后重试");
            }
        });
    }

    /**
     * Loads the share list with an empty parameter map. A code of 200 with at least one entry
     * clears the adapter before refilling it, so repeated loads never duplicate rows. An empty
     * list, any other code or a failure shows llEmpty and hides rvShare; rows from an earlier load
     * stay in the adapter but are out of sight. A null body changes nothing.
     */
    private void getBindArr() {
        TreeMap<String, String> map = new TreeMap<>();
        GetDataFromServer.getInstance(this).getService().getBindArr(map).enqueue(new Callback<ShareBean>() {
            @Override

            public void onResponse(Call<ShareBean> call, Response<ShareBean> response) {
                if (response.body() == null) return;
                ShareBean bean = response.body();
                LogHelper.print("login", response.body().toString());
                if (bean.getCode() == 200) {
                    if (bean.getData().size() > 0) {
                        llEmpty.setVisibility(View.GONE);
                        rvShare.setVisibility(View.VISIBLE);
                        adapter.removeAllData();
                        adapter.addDataList(bean.getData());
                    } else {
                        llEmpty.setVisibility(View.VISIBLE);
                        rvShare.setVisibility(View.GONE);
                    }

                } else {
                    llEmpty.setVisibility(View.VISIBLE);
                    rvShare.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ShareBean> call, Throwable t) {
                LogHelper.print("login", t.getMessage());
                AppToast.toastMsg("系统繁忙请稍后重试");
                llEmpty.setVisibility(View.VISIBLE);
                rvShare.setVisibility(View.GONE);
            }
        });
    }


    private void initView() {
        adapter.addViewHolderFactory(new ShareViewHolder.Factory());
        rvShare.setAdapter(adapter);
        // ShareViewHolder passes its delete or edit button only after the server has accepted the
        // change, so both ids reload the list rather than patching the tapped row.
        adapter.addItemEventListener(new CommonRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onClickItemView(View view, Object o) {
                if (view.getId() == R.id.del_end_book) {
                    getBindArr();
                } else if (view.getId() == R.id.edit_end_book) {
                    getBindArr();
                }
            }
        });
    }

    private void findView() {
        llEmpty = findViewById(R.id.empty_ll);
        rvShare = findViewById(R.id.over_rv);
    }

    /**
     * The back button closes the screen. end_history opens ShareBookDialog, whose callback turns
     * its two switches into 1 or 0: editDeleteAble true and endAble false become addBind(phone, 1,
     * 0).
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.end_history:
                ShareBookDialog.build().setCallBack(new ShareBookDialog.CallBack() {
                    @Override
                    public void share(String phone, boolean editDeleteAble, boolean endAble) {
                        addBind(phone, editDeleteAble ? 1 : 0, endAble ? 1 : 0);
                    }
                }).show(ShareBookActivity.this);
                break;
        }
    }
}
