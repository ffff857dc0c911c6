/*
 * A tab fragment that lists per-category income or expenditure statistics for the selected account
 * book. Sticky BookNameEventbus events deliver the book list and chosen id. onReceiveBookName
 * stores them in listBook and bean and calls initData, which sends the book id to
 * getBillDetailedGroup and fills whichever adapter matches isIncome. The two tab buttons flip
 * isIncome, attach the matching adapter and fetch again, and onResume also fetches again once a
 * book is known. Choosing a book in the BookNamePop posts a new sticky event that comes back
 * through onReceiveBookName. A logout event empties the lists and adapters and shows the empty
 * view.
 */
package com.symezo.bookkeeping.statistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.MyApplication;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.log.LogHelper;
import com.symezo.bookkeeping.common.net.GetDataFromServer;
import com.symezo.bookkeeping.common.ui.adapter.CommonRecyclerAdapter;
import com.symezo.bookkeeping.common.utils.DensityUtil;
import com.symezo.bookkeeping.fragment.BaseRecyclerFragment;
import com.symezo.bookkeeping.fragment.HomeTabPageHolder;
import com.symezo.bookkeeping.home.eventbus.BookNameEventbus;
import com.symezo.bookkeeping.home.model.AccountBookArrBean;
import com.symezo.bookkeeping.home.pop.BookNamePop;
import com.symezo.bookkeeping.login.activity.LoginActivity;
import com.symezo.bookkeeping.login.eventbus.LoginEventBus;
import com.symezo.bookkeeping.login.eventbus.LoginoutEventBus;
import com.symezo.bookkeeping.statistics.adapter.StatisticsExpenditureViewHolder;
import com.symezo.bookkeeping.statistics.adapter.StatisticsIncomeViewHolder;
import com.symezo.bookkeeping.statistics.model.ExpenditureDetailedDTO;
import com.symezo.bookkeeping.statistics.model.IncomeDetailedDTO;
import com.symezo.bookkeeping.statistics.model.StatisticsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatisticsFrag extends BaseRecyclerFragment implements HomeTabPageHolder, BookNamePop.OnSelectBookListener, PopupWindow.OnDismissListener {
    private RecyclerView rvStatistics;
    private LinearLayout llBookTitle;
    private TextView tvBookTitle;
    private TextView tvIncome;
    private TextView tvExpenditure;
    private LinearLayout llEmpty;
    private BookNamePop bookNamePop;
    /**
     * Holds the book whose statistics are shown. It stays null until a BookNameEventbus resolves
     * one, and initData does nothing while it is null.
     */
    private AccountBookArrBean bean;
    /**
     * This list is replaced as a whole by events, not edited in place, so the popup must be given
     * each new list through setList.
     */
    private List<AccountBookArrBean> listBook = new ArrayList<>();
    private CommonRecyclerAdapter incomeAdapter = new CommonRecyclerAdapter(false);
    private CommonRecyclerAdapter expenditureAdapter = new CommonRecyclerAdapter(false);
    /**
     * Decides which half of the server response initData shows and which adapter it fills. The two
     * tab clicks set it.
     */
    private boolean isIncome = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy. Registering delivers pending sticky events at once;
        // super.onCreate has already bound the views for them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_statistics;
    }

    @Override
    protected void initViews(View rootView) {
        findView(rootView);

        initView();
    }

    /**
     * Builds the popup on the first tap, 180 dp wide, with this fragment listening for selection
     * and dismissal, and reuses it on later taps. The list is handed over only at creation; later
     * changes arrive through onReceiveBookName and onReceiveLoginout.
     */
    private void initPop(View v) {
        if (bookNamePop == null) {
            bookNamePop = new BookNamePop(mActivity);
            bookNamePop.setWidth(DensityUtil.dip2px(180));
            bookNamePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            bookNamePop.setOnSelectBookListener(this);
            bookNamePop.setOnDismissListener(this);
            bookNamePop.setList( listBook);
        }
        bookNamePop.showAsDropDown(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bean!=null) {
            initData();
        }
    }

    /**
     * The request runs asynchronously. isIncome is read inside onResponse, so the tab selected
     * when the reply arrives decides which list is shown.
     */
    private void initData() {

        if (bean == null) {
            return;
        }
        // Only a_id is sent, as the book id turned into a string, so book id 7 becomes "7".
        TreeMap<String, String> param = new TreeMap<>();
        param.put("a_id", bean.getId() + "");
        Call<StatisticsBean> call = GetDataFromServer.getInstance(mActivity).getService().getBillDetailedGroup(param);
        call.enqueue(new Callback<StatisticsBean>() {
                         @Override
                         public void onResponse(Call<StatisticsBean> call, Response<StatisticsBean> response) {
                             // A reply with no body is ignored, which leaves the current rows on
                             // screen.
                             if (response.body() == null) {
                                 return;
                             }
                             StatisticsBean bean = response.body();
                             LogHelper.print("login", response.body().toString());
                             // Replies with any code other than 200 are also ignored.
                             if (bean.getCode() == 200) {
                                 if (isIncome) {
                                     double incomeTotlePrice = bean.getData().getIncomeTotlePrice();
                                     List<IncomeDetailedDTO> incomeDetailed = bean.getData().getIncomeDetailed();
                                     // An empty list shows the empty view and returns before the
                                     // adapter is touched, so earlier rows stay in the adapter
                                     // while hidden.
                                     if (incomeDetailed.size()==0){
                                         llEmpty.setVisibility(View.VISIBLE);
                                         rvStatistics.setVisibility(View.GONE);
                                         return;
                                     }else {
                                         llEmpty.setVisibility(View.GONE);
                                         rvStatistics.setVisibility(View.VISIBLE);
                                     }
                                     // Each row is given the overall income total from the same
                                     // reply before being handed to the adapter.
                                     for (int i = 0; i < incomeDetailed.size(); i++) {
                                         incomeDetailed.get(i).setTotalAll(incomeTotlePrice);
                                     }
                                     incomeAdapter.addViewHolderFactory(new StatisticsIncomeViewHolder.Factory());
                                     rvStatistics.setAdapter(incomeAdapter);
                                     // Old rows are cleared before the new ones are added, so a
                                     // repeated load replaces the list instead of appending to it.
                                     incomeAdapter.removeAllData();
                                     incomeAdapter.addDataList(bean.getData().getIncomeDetailed());
                                 } else {
                                     // Works the same way as the income branch, using the
                                     // expenditure total and list.
                                     double expenditureTotlePrice = bean.getData().getExpenditureTotlePrice();
                                     List<ExpenditureDetailedDTO> expenditureDetailed = bean.getData().getExpenditureDetailed();
                                     if (expenditureDetailed.size()==0){
                                         llEmpty.setVisibility(View.VISIBLE);
                                         rvStatistics.setVisibility(View.GONE);
                                         return;
                                     }else {
                                         llEmpty.setVisibility(View.GONE);
                                         rvStatistics.setVisibility(View.VISIBLE);
                                     }                                      for (int i = 0; i < expenditureDetailed.size(); i++) {
                                         expenditureDetailed.get(i).setTotalAll(expenditureTotlePrice);
                                     }
                                     expenditureAdapter.addViewHolderFactory(new StatisticsExpenditureViewHolder.Factory());
                                     rvStatistics.setAdapter(expenditureAdapter);
                                     expenditureAdapter.removeAllData();
                                     expenditureAdapter.addDataList(bean.getData().getExpenditureDetailed());
                                 }
                             }
                         }

                         @Override
                         public void onFailure(Call<StatisticsBean> call, Throwable t) {
                             // Failures are only logged, and the screen keeps whatever it showed
                             // last.
                             LogHelper.print("login", t.getMessage());
                         }
                     }
        );
    }

    /**
     * Wires the book title and the two tabs, and starts on the income tab.
     */
    private void initView() {
        rvStatistics.setAdapter(incomeAdapter);
        llBookTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged out, a tap opens the login screen instead of the book popup.
                if (!MyApplication.isLogin){
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                initPop(v);
            }
        });

        // This starting state matches isIncome = true: income is selected and white, expenditure
        // is grey.
        tvIncome.setSelected(true);
        tvIncome.setTextColor(ContextCompat.getColor(mActivity,R.color.color_white));
        tvExpenditure.setTextColor(ContextCompat.getColor(mActivity,R.color.color_999999));
        tvExpenditure.setSelected(false);

        tvIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIncome.setSelected(true);
                tvIncome.setTextColor(ContextCompat.getColor(mActivity,R.color.color_white));
                tvExpenditure.setTextColor(ContextCompat.getColor(mActivity,R.color.color_999999));
                tvExpenditure.setSelected(false);
                isIncome = true;
                incomeAdapter.addViewHolderFactory(new StatisticsIncomeViewHolder.Factory());
                rvStatistics.setAdapter(incomeAdapter);
                // Data is fetched again only when logged in, and initData also returns early while
                // no book has been chosen.
                if (MyApplication.isLogin) {
                    initData();
                }
            }
        });
        tvExpenditure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIncome.setSelected(false);
                tvIncome.setTextColor(ContextCompat.getColor(mActivity,R.color.color_999999));
                tvExpenditure.setTextColor(ContextCompat.getColor(mActivity,R.color.color_white));
                tvExpenditure.setSelected(true);
                isIncome = false;
                expenditureAdapter.addViewHolderFactory(new StatisticsExpenditureViewHolder.Factory());
                rvStatistics.setAdapter(expenditureAdapter);
                if (MyApplication.isLogin) {
                    initData();
                }
            }
        });
        // Replaces the adapter created with the field with a new one that has the income factory,
        // and attaches it. The expenditure adapter keeps its field instance.
        incomeAdapter = new CommonRecyclerAdapter(false);
        incomeAdapter.addViewHolderFactory(new StatisticsIncomeViewHolder.Factory());
        rvStatistics.setAdapter(incomeAdapter);
    }

    private void findView(View view) {
        rvStatistics = view.findViewById(R.id.statistics_rv);
        llBookTitle = view.findViewById(R.id.book_title_ll);

        tvBookTitle = view.findViewById(R.id.book_title_tv);
        tvIncome = view.findViewById(R.id.statistics_income_tv);
        tvExpenditure = view.findViewById(R.id.statistics_expenditure_tv);
        llEmpty = view.findViewById(R.id.empty_ll);
    }

    /**
     * Subscribes to sticky login events but takes no action on them.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveLogin(LoginEventBus eventBus) {
    }


    /**
     * Does not load data directly. It posts a sticky BookNameEventbus with the current list and
     * the chosen id, and onReceiveBookName in this fragment then resolves and loads the book, as
     * would any other subscriber to that event type.
     */
    @Override
    public void onSelectBook(AccountBookArrBean bean) {
        if (!MyApplication.isLogin) {
            return;
        }
        if (listBook != null) {
            EventBus.getDefault().postSticky(new BookNameEventbus(listBook, bean.getId()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events are delivered after destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resolves which book to show. An id of 0 or an empty list falls back to the first book, or
     * shows a no-data title when there are none; otherwise the book with the matching id is used.
     * For list ids [3, 5], id 5 picks the second book and id 0 picks book 3.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveBookName(BookNameEventbus eventBus) {
        if (!MyApplication.isLogin) {
            tvBookTitle.setText("请登录");
            return;
        }
        listBook = eventBus.getList();
        if (bookNamePop!=null) {
            bookNamePop.setList(listBook);
        }
        int id = eventBus.getId();
        if (id == 0 || listBook.size() <= 0) {
            if (listBook.size() > 0) {
                bean = listBook.get(0);
                tvBookTitle.setText(bean.getName());
                initData();
            }else {
                if (tvBookTitle != null) {
                    tvBookTitle.setText("暂无数据");
                }
            }
        } else {
            // If no id matches, bean keeps its previous value and initData loads that book again.
            for (int i = 0; i < listBook.size(); i++) {
                if (listBook.get(i).getId() == eventBus.getId()) {
                    bean = listBook.get(i);
                    tvBookTitle.setText(bean.getName());
                    break;
                }
            }
            initData();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveLoginout(LoginoutEventBus eventBus) {
        // listBook is replaced only when the popup already exists; otherwise it keeps the old list
        // until the next BookNameEventbus.
        if (bookNamePop != null) {
            listBook = new ArrayList<>();
            bookNamePop.setList(listBook);
        }
        tvBookTitle.setText("请登录");
        rvStatistics.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
        incomeAdapter.removeAllData();
        expenditureAdapter.removeAllData();
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    /**
     * Needed for PopupWindow.OnDismissListener; closing the book popup requires no action here.
     */
    @Override
    public void onDismiss() {

    }
}
