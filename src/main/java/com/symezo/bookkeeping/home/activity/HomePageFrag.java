/*
 * Drives a home dashboard for one chosen account book: income, expenditure and profit totals,
 * week/month/year figures, and three lists (trend, income, expenditure) that each start collapsed
 * to two rows. The book list reaches the fragment only as a sticky BookNameEventbus.
 * getAccountBookArr and onSelectBook post that event, and onReceiveBookName stores the list, picks
 * the book into bean and calls getBillInfo to fill the views. Adding a book through the dialog and
 * logging in both lead into the same event path. bean, listBook and the three detail lists are
 * shared state; the expand/collapse handlers read the detail lists as the last getBillInfo
 * response left them.
 */
package com.symezo.bookkeeping.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.symezo.bookkeeping.MyApplication;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.log.LogHelper;
import com.symezo.bookkeeping.common.net.GetDataFromServer;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.common.ui.adapter.CommonRecyclerAdapter;
import com.symezo.bookkeeping.common.utils.ClickUtils;
import com.symezo.bookkeeping.common.utils.DensityUtil;
import com.symezo.bookkeeping.common.utils.LunarUtil;
import com.symezo.bookkeeping.common.utils.SpanUtils;
import com.symezo.bookkeeping.common.utils.TimeUtils;
import com.symezo.bookkeeping.fragment.BaseRecyclerFragment;
import com.symezo.bookkeeping.fragment.HomeTabPageHolder;
import com.symezo.bookkeeping.home.adapter.ExpenditureViewHolder;
import com.symezo.bookkeeping.home.adapter.IncomeViewHolder;
import com.symezo.bookkeeping.home.adapter.TrendViewHolder;
import com.symezo.bookkeeping.home.dialog.BookAddDialog;
import com.symezo.bookkeeping.home.eventbus.BookNameEventbus;
import com.symezo.bookkeeping.home.model.AccountBookArrBean;
import com.symezo.bookkeeping.home.model.AccountBookArrData;
import com.symezo.bookkeeping.home.model.bill.BillBean;
import com.symezo.bookkeeping.home.model.bill.BookBillDTO;
import com.symezo.bookkeeping.home.model.bill.DataDTO;
import com.symezo.bookkeeping.home.model.bill.ExpenditureDetailedDTO;
import com.symezo.bookkeeping.home.model.bill.IncomeDetailedDTO;
import com.symezo.bookkeeping.home.pop.BookNamePop;
import com.symezo.bookkeeping.login.activity.LoginActivity;
import com.symezo.bookkeeping.login.eventbus.LoginEventBus;
import com.symezo.bookkeeping.login.eventbus.LoginoutEventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements BookNamePop.OnSelectBookListener so the popup reports a picked book back through
 * onSelectBook. Implements PopupWindow.OnDismissListener to receive the popup's dismiss callback.
 */
public class HomePageFrag extends BaseRecyclerFragment implements  HomeTabPageHolder , BookNamePop.OnSelectBookListener,
        PopupWindow.OnDismissListener {

    private RecyclerView rvIncome, rvExpenditure,rvTrend;
    private CommonRecyclerAdapter incomeAdapter,expenditureAdapter,trendAdapter;
    private LinearLayout llBookkeep;
    private ImageView ivAdd;
    private TextView tvBookName;
    private TextView tvTotal, tvExpenditure, tvTime, tvLunarTime, tvProfit,tvMonth,tvYear,tvWeek,
    tvMoreIncome,tvMoreExpenditure,tvMoreTrend,tvWeekIncome,tvWeekExpenditure,tvMonthIncome,tvMonthExpenditure,tvYearIncome,tvYearExpenditure;
    /**
     * Created lazily on the first tap of the book header and reused after that, so its list must
     * be kept in step with listBook wherever listBook changes.
     */
    private BookNamePop bookNamePop;
    /**
     * The most recent book list from a BookNameEventbus, or an empty list after logout once the
     * popup exists.
     */
    private List<AccountBookArrBean> listBook = new ArrayList<>();
    /**
     * The currently selected book; its id is the a_id sent by getBillInfo. onResume only refreshes
     * bills while this is non-null, and logout resets it to null.
     */
    private AccountBookArrBean bean;
    /**
     * Full lists from the last bill response. The adapters may hold only the first two rows of
     * each list, so the expand handlers read these lists back to show the rest.
     */
    private List<BookBillDTO> bookBill = new ArrayList<>();
    private List<IncomeDetailedDTO> incomeDetailed = new ArrayList<>();
    private List<ExpenditureDetailedDTO> expenditureDetailed = new ArrayList<>();
    private LinearLayout llMoreTrend,llMoreIncome,llMoreExpenditure;

    /**
     * Registration lasts from onStart to onStop. Because the subscribers are sticky, each start
     * redelivers the last posted book, login and logout events, so the header and bills are
     * rebuilt when the fragment comes back.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }


    /**
     * findView must run first, because initView uses the fields it fills.
     */
    @Override
    protected void initViews(View mView) {
        findView(mView);
        initView();
    }

    /**
     * Fills the period headers, attaches one adapter with one view-holder factory to each list,
     * and wires the click handlers. The handlers rely on the adapters created here.
     */
    private void initView(){
        tvWeek.setText("(" + TimeUtils.getFirstDayAndLastDayOfWeek("MM/dd") + ")");
        tvMonth.setText("(" + TimeUtils.getFirstDayAndLastDayOfMonth("MM/dd") + ")");
        // The year header shows only the year followed by 年. Moving the calendar to the first day
        // of the year does not change that output.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");
        // 创建Calendar
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.getTime();  //本年第一天
        tvYear.setText("(" + sdf.format(calendar.getTime()) + ")");
        // Each list gets its own adapter, so the three lists can be emptied and refilled
        // independently.
        incomeAdapter = new CommonRecyclerAdapter(false);
        incomeAdapter.addViewHolderFactory(new IncomeViewHolder.Factory());
        rvIncome.setAdapter(incomeAdapter);
        expenditureAdapter = new CommonRecyclerAdapter(false);
        expenditureAdapter.addViewHolderFactory(new ExpenditureViewHolder.Factory());
        rvExpenditure.setAdapter(expenditureAdapter);
        trendAdapter = new CommonRecyclerAdapter(false);
        trendAdapter.addViewHolderFactory(new TrendViewHolder.Factory());
        rvTrend.setAdapter(trendAdapter);

        // 未登录时跳转登录，已登录时点击显示账本切换列表
        llBookkeep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin){
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                // Only logged-in users reach the popup, so the popup list is always filled from an
                // event received while logged in.
                initPop(v);

            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addBookName runs only when ClickUtils.isFastClick() returns false. addBookName
                // repeats the login check itself.
                if (!ClickUtils.isFastClick()){
                    addBookName();
                }
            }
        });
        llMoreTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself holds the state: 展开 means the list is collapsed now, and
                // 收起 means it is expanded. The adapter is emptied first and then refilled for the
                // new state.
                String label = tvMoreTrend.getText().toString();
                trendAdapter.removeAllData();
                if (label.equals("展开")){
                    trendAdapter.addDataList(bookBill);
                    tvMoreTrend.setText("收起");
                }else {
                    // Collapsing keeps the first two rows when there are more. With 5 rows, rows 0
                    // and 1 stay; with 2 or fewer rows, all of them are shown.
                    if (bookBill.size() > 2) {
                        trendAdapter.addData(bookBill.get(0));
                        trendAdapter.addData(bookBill.get(1));
                    } else {
                        trendAdapter.addDataList(bookBill);
                    }
                    tvMoreTrend.setText("展开");
                }
            }
        });
        // Same toggle as the trend list, applied to incomeDetailed. getBillInfo never leaves that
        // list null, so the size check is reached safely.
        llMoreIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = tvMoreIncome.getText().toString();
                incomeAdapter.removeAllData();
                if (label.equals("展开")){
                    incomeAdapter.addDataList(incomeDetailed);
                    tvMoreIncome.setText("收起");
                }else {
                    if (incomeDetailed.size() > 2) {
                        incomeAdapter.addData(incomeDetailed.get(0));
                        incomeAdapter.addData(incomeDetailed.get(1));
                    } else {
                        incomeAdapter.addDataList(incomeDetailed);
                    }
                    tvMoreIncome.setText("展开");
                }
            }
        });
        // Same toggle again, for expenditureDetailed, with the same two-row collapse rule.
        llMoreExpenditure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = tvMoreExpenditure.getText().toString();
                expenditureAdapter.removeAllData();
                if (label.equals("展开")){
                    expenditureAdapter.addDataList(expenditureDetailed);
                    tvMoreExpenditure.setText("收起");
                }else {
                    if (expenditureDetailed.size() > 2) {
                        expenditureAdapter.addData(expenditureDetailed.get(0));
                        expenditureAdapter.addData(expenditureDetailed.get(1));
                    } else {
                        expenditureAdapter.addDataList(expenditureDetailed);
                    }
                    tvMoreExpenditure.setText("展开");
                }
            }
        });
    }

    /**
     *  添加账本
     */
    private void addBookName(){
        // Adding needs a logged-in user. Without one, the login screen opens instead of the
        // dialog.
        if (! MyApplication.isLogin){
            startActivity(new Intent(mActivity, LoginActivity.class));
            return;
        }
        // The dialog hands back the name and the two other entered values, and homeBookkeepAdd
        // sends them to the server.
        BookAddDialog.build()
                .setCallBack(new BookAddDialog.CallBack() {
                    @Override
                    public void add(String name,String raise,String varieties) {
                        homeBookkeepAdd(name,raise,varieties);
                    }
                })
                .show(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the bills every time the fragment resumes, but only when a user is logged in
        // and a book has already been chosen. Before the first book event, nothing is fetched.
        if (MyApplication.isLogin) {
            if (bean != null){
                getBillInfo();
            }
        }
    }

    /**
     * Loads the statistics for bean and rewrites every figure and list on the dashboard. bean must
     * be non-null when this is called; both callers check this or set it just before calling.
     */
    private void getBillInfo(){//账单统计
        TreeMap<String, String> map = new TreeMap<>();
        map.put("a_id", bean.getId()+"");
        GetDataFromServer.getInstance(mActivity).getService().getBillInfo(map).enqueue(new Callback<BillBean>() {
            @Override
            public void onResponse(Call<BillBean> call, Response<BillBean> response) {
                // Success here is judged by the HTTP status. homeBookkeepAdd and getAccountBookArr
                // instead judge success by the "code" field in the JSON body.
                if (response.code() == 200) {
                    DataDTO data = response.body().getData();
                    SpanUtils.with(tvTotal)
                            .append("￥")
                            .append(data.getTotalIncome() + "")
                            .setClickSpan(ContextCompat.getColor(mActivity, R.color.color_DD5C66),false,null)
                            .create();
                    SpanUtils.with(tvExpenditure)
                            .append("￥")
                            .append(data.getTotalExpenditure()+"")
                            .setClickSpan(ContextCompat.getColor(mActivity, R.color.color_608F66),false,null)
                            .create();
                    // Profit is income minus expenditure. With the pattern below, income 1200.5
                    // and expenditure 300 display as 900.50, and a loss of 50 displays as -50.00.
                    // The two totals above are appended as they come, without this formatting.
                    double profit = data.getTotalIncome() - data.getTotalExpenditure();
                    DecimalFormat df=new DecimalFormat("######0.00");
                    SpanUtils.with(tvProfit)
                            .append("￥")
                            .append(df.format(profit)+"")
                            .setClickSpan(ContextCompat.getColor(mActivity, R.color.color_171717),false,null)
                            .create();
                    // The current time in milliseconds is divided by 1000 and passed as a string
                    // of whole seconds. The solar and lunar dates are both recomputed on every
                    // refresh.
                    String today = TimeUtils.times(System.currentTimeMillis()/1000 + "", "yyyy年MM月dd日");
                    String lunarToday = LunarUtil.getToday();
                    tvTime.setText(today);
                    tvLunarTime.setText("农历" + lunarToday);
                    tvWeekIncome.setText(data.getWeekIncome() +"");
                    tvWeekExpenditure.setText(data.getWeekExpenditure() +"");
                    tvMonthIncome.setText(data.getMonthIncome() +"");
                    tvMonthExpenditure.setText(data.getMonthExpenditure() +"");
                    tvYearIncome.setText(data.getYearIncome() +"");
                    tvYearExpenditure.setText(data.getYearExpenditure() +"");

                    // The new data always replaces the old rows and resets the view to collapsed,
                    // header labels (tvMore*) included.
                    tvMoreTrend.setText("展开");
                    tvMoreIncome.setText("展开");
                    tvMoreExpenditure.setText("展开");
                    trendAdapter.removeAllData();
                    // The field is replaced, not copied into, so the trend toggle later reads this
                    // exact response list.
                    bookBill = data.getBookBill();
                    // The same two-row collapse rule as the click handlers, so a refresh always
                    // leaves each list collapsed, matching the labels reset above.
                    if (bookBill.size() > 2){
                        trendAdapter.addData(bookBill.get(0));
                        trendAdapter.addData(bookBill.get(1));
                    }else {
                        trendAdapter.addDataList(bookBill);
                    }
                    // A null income or expenditure list is kept as an empty one, which the
                    // expand toggles can take.
                    incomeDetailed = data.getIncomeDetailed() != null ? data.getIncomeDetailed() : new ArrayList<>();
                    incomeAdapter.removeAllData();
                    if (incomeDetailed != null){
                        if (incomeDetailed.size() > 2) {
                            incomeAdapter.addData(incomeDetailed.get(0));
                            incomeAdapter.addData(incomeDetailed.get(1));
                        } else {
                            incomeAdapter.addDataList(incomeDetailed);
                        }
                    }
                    expenditureDetailed = data.getExpenditureDetailed() != null ? data.getExpenditureDetailed() : new ArrayList<>();
                    expenditureAdapter.removeAllData();
                    if (expenditureDetailed != null){
                        if (expenditureDetailed.size() > 2) {
                            expenditureAdapter.addData(expenditureDetailed.get(0));
                            expenditureAdapter.addData(expenditureDetailed.get(1));
                        } else {
                            expenditureAdapter.addDataList(expenditureDetailed);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<BillBean> call, Throwable t) {
                LogHelper.print( "login",t.getMessage());
            }
        });
    }



    /**
     * The three values go to the server as name, feed_name and variety.
     */
    private void homeBookkeepAdd(String name,String raise,String varieties){//新增账本
        TreeMap<String, String> map = new TreeMap<>();
        map.put("name",name);
        map.put("feed_name",raise);
        map.put("variety",varieties);
        GetDataFromServer.getInstance(mActivity).getService().addAccountBook(map).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A missing body is dropped silently. Only a body with code 200 goes on to refresh
                // the book list.
                if (response.body() == null){return;}
                LogHelper.print("login","" + response.body().toString());
                if (response.body().getInteger("code") == 200) {
                    AppToast.toastMsg("添加成功");
                    // The integer under "data" is passed on as the new book's id.
                    // getAccountBookArr then posts it, so the new book becomes the selected one.
                    getAccountBookArr(response.body().getInteger("data"));
                }

            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LogHelper.print( "login",t.getMessage());
            }
        });
    }

    /**
     * An id of 0 means "no specific book": the book already chosen stays while it is listed, else
     * the receiver selects the first book. A non-zero id selects that book and adds a success
     * toast.
     */
    private void getAccountBookArr(int id){//获取账本列表
        GetDataFromServer.getInstance(mActivity).getService().getAccountBookArr().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Failed and empty responses leave the current list and selection untouched.
                if (response.body() == null){return;}
                LogHelper.print("login","" + response.body().toString());
                if (response.body().getInteger("code") == 200) {
                        // The body is turned back into text and parsed again into
                        // AccountBookArrData to get the typed list of books.
                        AccountBookArrData accountBookArr = JSON.parseObject(response.body().toString(), AccountBookArrData.class);
                        // A refetch (id 0) keeps the book already chosen while it is still listed.
                        int select = id;
                        // Only an id of 0 can be changed by this loop. For any other id, select
                        // stays as passed in, even if that book is not in the list.
                        for (AccountBookArrBean book : accountBookArr.getData()) {
                            if (id == 0 && bean != null && book.getId() == bean.getId()) select = book.getId();
                        }
                        // The event is posted sticky, so it reaches this fragment now and again on
                        // its next start. It also reaches anything that registers for
                        // BookNameEventbus later.
                        EventBus.getDefault().postSticky(new BookNameEventbus(accountBookArr.getData(),select));
                    if (id != 0){
                        AppToast.toastMsg("新增成功");
                    }
                }

            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LogHelper.print( "login",t.getMessage());
            }
        });
    }


    /**
     * The popup is built once, sized to 180dp converted to pixels, and shown under the tapped
     * header.
     */
    private void initPop(View v) {
        if (bookNamePop == null) {
            bookNamePop = new BookNamePop(mActivity);
            bookNamePop.setWidth(DensityUtil.dip2px(180));
            bookNamePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            bookNamePop.setOnSelectBookListener(this);
            bookNamePop.setOnDismissListener(this);

            // The list is handed over only at creation. After that, onReceiveBookName and
            // onReceiveLoginout push the new lists.
            bookNamePop.setList(listBook);
        }
        bookNamePop.showAsDropDown(v);
    }

    private void initData() {

    }


    private void findView(View mView) {
        llBookkeep = mView.findViewById(R.id.home_bookkeep_ll);
        tvBookName = mView.findViewById(R.id.home_bookkeep_tv);
        ivAdd = mView.findViewById(R.id.home_bookkeep_add);
        rvIncome = mView.findViewById(R.id.home_income_rl);
        rvExpenditure = mView.findViewById(R.id.home_expenditure_rl);
        tvTotal = mView.findViewById(R.id.home_total_tv);
        tvExpenditure = mView.findViewById(R.id.home_expenditure_tv);

        tvTime = mView.findViewById(R.id.home_time_tv);
        tvLunarTime = mView.findViewById(R.id.home_time1_tv);

        tvProfit = mView.findViewById(R.id.home_profit);
        tvWeek = mView.findViewById(R.id.home_this_week);
        tvMonth = mView.findViewById(R.id.home_this_month);
        tvYear = mView.findViewById(R.id.home_this_year);

        tvWeekIncome = mView.findViewById(R.id.home_week_income);
        tvWeekExpenditure = mView.findViewById(R.id.home_week_expenditure);
        tvMonthIncome = mView.findViewById(R.id.home_month_income);
        tvMonthExpenditure = mView.findViewById(R.id.home_month_expenditure);
        tvYearIncome = mView.findViewById(R.id.home_years_income);
        tvYearExpenditure = mView.findViewById(R.id.home_years_expenditure);
        rvTrend = mView.findViewById(R.id.home_trend_rv);

        tvMoreIncome = mView.findViewById(R.id.more_income);
        tvMoreExpenditure = mView.findViewById(R.id.more_expenditure);

        llMoreTrend = mView.findViewById(R.id.more_trend_ll);
        tvMoreTrend = mView.findViewById(R.id.more_trend);
        llMoreIncome = mView.findViewById(R.id.more_income_ll);
        llMoreExpenditure = mView.findViewById(R.id.more_expenditure_ll);
    }


    @Override
    public void onDismiss() {
    }

    @Override
    public void onSelectBook(AccountBookArrBean bean) {
        if (!MyApplication.isLogin){
            return;
        }
        if (listBook != null) {
            EventBus.getDefault().postSticky(new BookNameEventbus(listBook ,bean.getId()));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveBookName(BookNameEventbus eventbus) {//接收 账本列表
        // A book event received while logged out only shows the login prompt. listBook and bean
        // keep their previous values.
        if (!MyApplication.isLogin) {//判断是否登录
            tvBookName.setText("请登录");
            return;
        }
        // The list is replaced even when the requested id then turns out not to be in it.
        listBook = eventbus.getList();
        if (bookNamePop != null) {
            bookNamePop.setList(listBook);
        }
        // A non-zero id selects only an exact match. For a list with ids 3, 7 and 9, id 7 selects
        // book 7 and loads its bills, and id 5 changes nothing else.
        if (eventbus.getId() != 0 && listBook.size() > 0) {
            for (int i = 0; i < listBook.size(); i++) {
                if (listBook.get(i).getId() == eventbus.getId()){
                    bean = listBook.get(i);
                    tvBookName.setText(bean.getName());
                    getBillInfo();
                    return;
                }
            }
            return;
        }
        // An id of 0 falls through to here. In the list with ids 3, 7 and 9, that selects book 3;
        // an empty list shows 暂无数据 instead.
        if (listBook.size() > 0) {
            bean = listBook.get(0);
            tvBookName.setText(bean.getName());
            getBillInfo();
        }else {
            if (tvBookName !=null)
                tvBookName.setText("暂无数据");
        }

    }

    /**
     * Sticky, so a login event posted while the fragment was stopped is still handled once it
     * starts again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveLogin(LoginEventBus eventbus) {
        if (eventbus.isLogin()){
            // Only a login (isLogin true) triggers loading the book list, with id 0 so the first
            // book is selected unless one chosen before is still listed.
            getAccountBookArr(0);
        }
    }

    /**
     * Clears every figure, list and selection so nothing from the previous account stays visible.
     * Setting bean to null also stops onResume from requesting bills.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveLoginout(LoginoutEventBus eventbus) {
        if (bookNamePop != null){
            // The list is emptied here only when the popup exists; without a popup, listBook keeps
            // its previous value.
            listBook = new ArrayList<>();
            bookNamePop.setList(listBook);
        }
        bean = null;
        SpanUtils.with(tvTotal)
                .append("￥")
                .append( "")
                .setClickSpan(ContextCompat.getColor(mActivity, R.color.color_DD5C66),false,null)
                .create();
        SpanUtils.with(tvExpenditure)
                .append("￥")
                .append( "")
                .setClickSpan(ContextCompat.getColor(mActivity, R.color.color_608F66),false,null)
                .create();
        SpanUtils.with(tvProfit)
                .append("￥")
                .append( "")
                .setClickSpan(ContextCompat.getColor(mActivity, R.color.color_171717),false,null)
                .create();
        // The dates are still filled in after logout, so the header is not left blank.
        String today = TimeUtils.times(System.currentTimeMillis()/1000 + "", "yyyy年MM月dd日");
        String lunarToday = LunarUtil.getToday();
        tvTime.setText(today);
        tvLunarTime.setText("农历" + lunarToday);
        tvWeekIncome.setText("");
        tvWeekExpenditure.setText("");
        tvMonthIncome.setText("");
        tvMonthExpenditure.setText("");
        tvYearIncome.setText("");
        tvYearExpenditure.setText("");
        tvBookName.setText("请登录");
        // The three detail fields keep their old contents. Only the adapters are emptied here, and
        // the next getBillInfo response replaces the fields.
        trendAdapter.removeAllData();
        incomeAdapter.removeAllData();
        expenditureAdapter.removeAllData();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so the fragment is registered at most once and
        // gets no events while stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
