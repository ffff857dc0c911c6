/*
 * Shows the list of account books that have already been ended; it is fetched once when the screen
 * is created. onCreate binds the RecyclerView and the empty layout and attaches an adapter with
 * the EndHisViewHolder factory. getAccountBookEndDetails then either fills that adapter or shows
 * the empty layout. The rows have no click listener, and the only other action is the back view
 * handled in onClick.
 */
package com.symezo.bookkeeping.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.log.LogHelper;
import com.symezo.bookkeeping.common.net.GetDataFromServer;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.common.ui.activity.ImmerseActivity;
import com.symezo.bookkeeping.common.ui.adapter.CommonRecyclerAdapter;
import com.symezo.bookkeeping.mine.adapter.EndHisViewHolder;
import com.symezo.bookkeeping.mine.model.EndBookDetailsBean;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EndHistoryActivity extends ImmerseActivity {

    private RecyclerView rv;
    /**
     * A single adapter is kept for the screen. The fetch clears it before adding rows, so calling
     * the fetch again would not duplicate entries.
     */
    private CommonRecyclerAdapter adapter=new CommonRecyclerAdapter(false);
    private LinearLayout llEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_history);
        // findView must come first: initView sets the adapter on rv, and the callback toggles rv
        // and llEmpty.
        findView();
        initView();
        initData();
    }

    private void initData() {
        getAccountBookEndDetails();
    }

    private void getAccountBookEndDetails() {
        TreeMap<String, String> map=new TreeMap<>();
        GetDataFromServer
                .getInstance(this)
                .getService()
                .getAccountBookEndDetails(map)
                .enqueue(new Callback<EndBookDetailsBean>() {
                    @Override
                    public void onResponse(Call<EndBookDetailsBean> call, Response<EndBookDetailsBean> response) {
                        // A null body, as Retrofit gives for a non-2xx status, returns without
                        // changing either view.
                        if (response.body()==null){
                            return;
                        }
                        EndBookDetailsBean bean=response.body();
                        LogHelper.print("login",response.body().toString());
                        // The rows are shown only for body code 200 with a non-empty list. A
                        // different code or an empty list shows llEmpty and hides rv.
                        if (bean.getCode()==200){
                            if (bean.getData().size() > 0){
                                llEmpty.setVisibility(View.GONE);
                                rv.setVisibility(View.VISIBLE);
                                adapter.removeAllData();
                                adapter.addDataList(bean.getData());
                            }else{
                                llEmpty.setVisibility(View.VISIBLE);
                                rv.setVisibility(View.GONE);
                            }
                        }else {
                            llEmpty.setVisibility(View.VISIBLE);
                            rv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<EndBookDetailsBean> call, Throwable t) {
                        LogHelper.print("login",t.getMessage());
                        AppToast.toastMsg("系统繁忙请稍后重试");
                        // A network failure shows a toast and the empty layout, so the screen
                        // never stays blank with a hidden list.
                        llEmpty.setVisibility(View.VISIBLE);
                        rv.setVisibility(View.GONE);
                    }
                });
    }

    private void initView() {
        adapter.addViewHolderFactory(new EndHisViewHolder.Factory());
        rv.setAdapter(adapter);
    }


    private void findView() {
        rv=findViewById(R.id.end_history_rl);
        llEmpty=  findViewById(R.id.empty_ll);
    }

    /**
     * Only iv_back is handled, and it closes the screen. Any other id falls through and does
     * nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
