/*
 * Lists the user's account books that can still be ended and lets each one be ended after a
 * confirmation dialog. onCreate binds the views, attaches the EndBookViewHolder factory and an
 * item listener to one shared adapter, then fetches the list. getAccountBook shows either the list
 * or the empty layout, depending on the reply. Confirming the dialog on a row's del_end_book view
 * calls endAccountBook. On a non-null reply or a failure, its callback refetches the whole list,
 * so the rows end up matching the server. The header views route through onClick to the history
 * screen or back.
 */
package com.symezo.bookkeeping.mine.activity;

import android.content.Intent;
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
import com.symezo.bookkeeping.common.ui.dialog.AppAlertDialog;
import com.symezo.bookkeeping.mine.adapter.EndBookViewHolder;
import com.symezo.bookkeeping.mine.model.EndBookDTO;
import com.symezo.bookkeeping.mine.model.EndBookBean;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EndBookActivity extends ImmerseActivity {

    private LinearLayout llEmpty;
    private RecyclerView rvEnd;
    /**
     * One adapter instance holds the rows for the activity's whole lifetime. Each successful fetch
     * clears and refills it instead of creating a new adapter.
     */
    private CommonRecyclerAdapter adapter = new CommonRecyclerAdapter(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over);
        // findView must run before initView and initData. initView sets the adapter on rvEnd, and
        // the network callbacks later change the visibility of rvEnd and llEmpty.
        findView();
        initView();
        initData();
    }

    private void initData() {
        getAccountBook();
    }

    private void getAccountBook() {
        // The list request sends no parameters, but the service method takes a map, so an empty
        // TreeMap is passed.
        TreeMap<String, String> map = new TreeMap<>();
        GetDataFromServer
                .getInstance(this)
                .getService()
                .getAccountBook(map)
                .enqueue(new Callback<EndBookBean>() {
                    @Override
                    public void onResponse(Call<EndBookBean> call, Response<EndBookBean> response) {
                        // In Retrofit a non-2xx response has a null body, so in that case the
                        // current list and empty views are left as they were.
                        if (response.body() == null) {
                            return;
                        }
                        EndBookBean bean = response.body();
                        LogHelper.print("login", response.body().toString());
                        // The list is shown only when the body code is 200 and there is at least
                        // one item. A non-200 code and an empty list both show llEmpty instead.
                        if (bean.getCode() == 200) {
                            if (bean.getData().size() > 0) {
                                llEmpty.setVisibility(View.GONE);
                                rvEnd.setVisibility(View.VISIBLE);
                                // Clearing before adding keeps the refetch after ending a book
                                // from duplicating rows that were already shown.
                                adapter.removeAllData();
                                adapter.addDataList(bean.getData());
                            } else {
                                llEmpty.setVisibility(View.VISIBLE);
                                rvEnd.setVisibility(View.GONE);
                            }
                        } else {
                            llEmpty.setVisibility(View.VISIBLE);
                            rvEnd.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<EndBookBean> call, Throwable t) {
                        LogHelper.print("login", t.getMessage());
                        AppToast.toastMsg("系统繁忙请稍后重试");
                        llEmpty.setVisibility(View.VISIBLE);
                        rvEnd.setVisibility(View.GONE);
                    }
                });
    }

    private void endAccountBook(final EndBookDTO book) {
        TreeMap<String, String> map = new TreeMap<>();
        // The book id is sent as a string, so id 42 goes out as "42".
        map.put("id", "" + book.getId());
        GetDataFromServer
                .getInstance(this)
                .getService()
                .endAccountBook(map)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (response.body() == null) {
                            return;
                        }
                        LogHelper.print("login", response.body().toString());
                        // This check uses the HTTP status, not a code field in the body as
                        // getAccountBook does. On 200 the row is removed at once, before the
                        // refetch arrives.
                        if (response.code() == 200) {
                            adapter.removeData(book);
                        }
                        // Every reply with a body triggers a refetch, whether or not the row was
                        // removed. A null body returns above and skips the refetch.
                        getAccountBook();
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        LogHelper.print("login", t.getMessage());
                        AppToast.toastMsg("系统繁忙请稍后重试");
                        // Even when the end request fails, the list is refetched so it reflects
                        // what the server holds.
                        getAccountBook();
                    }
                });
    }

    private void initView() {
        adapter.addViewHolderFactory(new EndBookViewHolder.Factory());
        rvEnd.setAdapter(adapter);
        //添加事件监听器
        adapter.addItemEventListener(new CommonRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onClickItemView(View view, final Object obj) {
                int id = view.getId();
                //点击条目中的删除按钮，确认后结束该账本
                if (id == R.id.del_end_book) {

                    AppAlertDialog.build()
                            .setTitleText("温馨提示")
                            .setContentText("是否结束当前记账?")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .setConfirmClickListener(new AppAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(AppAlertDialog appAlertDialog) {
                                    // The adapter's items come from getAccountBook, so each
                                    // clicked object is cast to EndBookDTO.
                                    endAccountBook((EndBookDTO) obj);
                                }
                            })
                            .show(EndBookActivity.this);

                }
            }
        });


    }

    private void findView() {
        llEmpty = findViewById(R.id.empty_ll);
        rvEnd = findViewById(R.id.over_rv);
    }

    /**
     * Handles header clicks by view id: end_history opens EndHistoryActivity and iv_back closes
     * this screen. Any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.end_history:
                startActivity(new Intent(EndBookActivity.this, EndHistoryActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
