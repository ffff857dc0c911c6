/*
 * Shows the income or expenditure entries of one account book over a date range, with a total and
 * an empty-state layout. The book list and the chosen book id arrive through sticky
 * BookNameEventbus events. Picking a book in the popup posts a new event, which this fragment
 * receives itself. Received books become the current book in bean, the range is reset to the
 * current week, and data is fetched. Every fetch goes through initData, which sends the book id
 * and the startTime/endTime pair to getBillDetailed. The reply fills whichever adapter isIncome
 * selects at that moment. Most taps are checked against MyApplication.isLogin, and some of them
 * open LoginActivity when the user is logged out.
 */
package com.symezo.bookkeeping.accountbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.symezo.bookkeeping.MyApplication;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.accountbook.adapter.BookExpenditureDetailsViewHolder;
import com.symezo.bookkeeping.accountbook.adapter.BookIncomeDetailsViewHolder;
import com.symezo.bookkeeping.accountbook.model.AccountBookBean;
import com.symezo.bookkeeping.common.log.LogHelper;
import com.symezo.bookkeeping.common.net.GetDataFromServer;
import com.symezo.bookkeeping.common.ui.adapter.CommonRecyclerAdapter;
import com.symezo.bookkeeping.common.utils.DensityUtil;
import com.symezo.bookkeeping.common.utils.TimeUtils;
import com.symezo.bookkeeping.fragment.BaseRecyclerFragment;
import com.symezo.bookkeeping.fragment.HomeTabPageHolder;
import com.symezo.bookkeeping.home.eventbus.BookNameEventbus;
import com.symezo.bookkeeping.home.model.AccountBookArrBean;
import com.symezo.bookkeeping.home.pop.BookNamePop;
import com.symezo.bookkeeping.login.activity.LoginActivity;
import com.symezo.bookkeeping.login.eventbus.LoginEventBus;
import com.symezo.bookkeeping.login.eventbus.LoginoutEventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also takes selection and dismiss callbacks from BookNamePop, which initPop wires to this
 * instance.
 */
public class AccountBookFrag extends BaseRecyclerFragment
        implements HomeTabPageHolder, BookNamePop.OnSelectBookListener, PopupWindow.OnDismissListener {
    private LinearLayout llBookTitle, llEmpty;
    private TextView tvBookTitle, tvIncome, tvExpenditure, tvWeek, tvMonth, tvYear, tvTimeSlot, tvTitle, tvTime, tvTotal;
    private RecyclerView rvBook;
    /**
     * Replaced with the list from each book event, or with an empty list on logout when the popup
     * exists. The popup gets the same reference through setList.
     */
    private List<AccountBookArrBean> listBook = new ArrayList<>();
    /**
     * One adapter per mode, both built in initView. Whichever matches isIncome is set on rvBook
     * before it is refilled.
     */
    private CommonRecyclerAdapter incomeAdapter, expenditureAdapter;
    private BookExpenditureDetailsViewHolder.Factory expenditureDetailsViewHolder = new BookExpenditureDetailsViewHolder.Factory();
    private BookIncomeDetailsViewHolder.Factory incomeDetailsViewHolder = new BookIncomeDetailsViewHolder.Factory();
    /**
     * Dates in yyyy-MM-dd form, sent as start_date and end_date. They stay empty until initView
     * sets the current week.
     */
    private String startTime = "", endTime = "";
    /**
     * True shows income rows and the income total. It is flipped only by the two mode tabs.
     */
    private boolean isIncome = true;
    private BookNamePop bookNamePop;
    /**
     * The current book, resolved from a book event and cleared on logout. onResume, the mode and
     * range tabs, and the custom picker skip fetching while it is null.
     */
    private AccountBookArrBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus drops this fragment once it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-requests the current book and range while logged in, so the list is
        // rebuilt every time the fragment returns to the foreground.
        if (!MyApplication.isLogin) {
            return;
        }
        if (bean != null) {
            initData(bean.getId() + "", startTime, endTime);
        }

    }

    private void initData(String id, String start_date, String end_date) {
        // The label is built from the stored fields, not the parameters. Every caller passes
        // values equal to those fields, so the label matches the request.
        tvTime.setText(startTime + "至" + endTime);
        TreeMap<String, String> map = new TreeMap<>();
        map.put("a_id", id);
        map.put("start_date", start_date);
        map.put("end_date", end_date);
        // The request is asynchronous. Until the callback runs, the screen keeps the previous
        // total and rows.
        GetDataFromServer.getInstance(mActivity).getService().getBillDetailed(map)
                .enqueue(new Callback<AccountBookBean>() {
                    @Override
                    public void onResponse(Call<AccountBookBean> call, Response<AccountBookBean> response) {
                        // Retrofit gives a null body for unsuccessful HTTP responses, and then
                        // nothing on screen changes.
                        if (response.body() == null) {
                            return;
                        }
                        AccountBookBean bean = response.body();
                        LogHelper.print("login", response.body().toString());
                        // Only code 200 with non-null data updates the view. Any other code leaves
                        // the previous total, rows and visibility in place.
                        if (bean.getCode() == 200) {
                            if (bean.getData()==null){
                                return;
                            }
                            // The reply carries both totals and both lists. isIncome is read when
                            // it arrives, so the mode selected at that moment decides which half
                            // is shown.
                            if (isIncome) {
                                tvTotal.setText(bean.getData().getTotalIncome() + "");
                                incomeAdapter.addViewHolderFactory(incomeDetailsViewHolder);
                                // The adapter is reattached, then cleared before refilling, so
                                // rows from an earlier range or book never mix with the new ones.
                                rvBook.setAdapter(incomeAdapter);
                                incomeAdapter.removeAllData();
                                incomeAdapter.addDataList(bean.getData().getIncomeDetailed());
                                // Both a null list and a zero-size list count as empty. For
                                // example, a week with no income shows llEmpty and hides rvBook.
                                if (bean.getData().getIncomeDetailed() == null || bean.getData().getIncomeDetailed().size() == 0) {
                                    llEmpty.setVisibility(View.VISIBLE);
                                    rvBook.setVisibility(View.GONE);
                                } else {
                                    llEmpty.setVisibility(View.GONE);
                                    rvBook.setVisibility(View.VISIBLE);
                                }

                            } else {
                                tvTotal.setText(bean.getData().getTotalExpenditure() + "");
                                expenditureAdapter.addViewHolderFactory(expenditureDetailsViewHolder);
                                rvBook.setAdapter(expenditureAdapter);
                                expenditureAdapter.removeAllData();
                                expenditureAdapter.addDataList(bean.getData().getExpenditureDetailed());
                                if (bean.getData().getExpenditureDetailed() == null || bean.getData().getExpenditureDetailed().size() == 0) {
                                    llEmpty.setVisibility(View.VISIBLE);
                                    rvBook.setVisibility(View.GONE);
                                } else {
                                    llEmpty.setVisibility(View.GONE);
                                    rvBook.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AccountBookBean> call, Throwable t) {
                        LogHelper.print("login", t.getMessage());
                        llEmpty.setVisibility(View.VISIBLE);
                        rvBook.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    protected void initViews(View rootView) {
        // findView must run first, because initView reads those views right away and wires
        // listeners onto them.
        findView(rootView);
        initView();
    }

    private void findView(View rootView) {
        llBookTitle = rootView.findViewById(R.id.book_title_ll);
        tvBookTitle = rootView.findViewById(R.id.book_title_tv);
        rvBook = rootView.findViewById(R.id.book_rv);
        tvIncome = rootView.findViewById(R.id.account_income_tv);
        tvExpenditure = rootView.findViewById(R.id.account_expenditure_tv);
        tvWeek = rootView.findViewById(R.id.book_week_tv);
        tvMonth = rootView.findViewById(R.id.book_month_tv);
        tvYear = rootView.findViewById(R.id.book_years_tv);
        tvTimeSlot = rootView.findViewById(R.id.book_timesolt_tv);
        tvTitle = rootView.findViewById(R.id.account_title_tv);
        tvTime = rootView.findViewById(R.id.account_time_tv);
        tvTotal = rootView.findViewById(R.id.account_book_tv);
        llEmpty = rootView.findViewById(R.id.empty_ll);
    }

    /**
     * 设置选项为选中状态
     */
    private void setTimeBar(int position) {

        // All four options are cleared first, so at most one stays highlighted. Position 0 is
        // week, 1 month, 2 year and 3 custom. Any other value leaves none selected.
        tvWeek.setSelected(false);
        tvWeek.setTextColor(ContextCompat.getColor(mActivity, R.color.color_999999));
        tvMonth.setSelected(false);
        tvMonth.setTextColor(ContextCompat.getColor(mActivity, R.color.color_999999));
        tvYear.setSelected(false);
        tvYear.setTextColor(ContextCompat.getColor(mActivity, R.color.color_999999));
        tvTimeSlot.setSelected(false);
        tvTimeSlot.setTextColor(ContextCompat.getColor(mActivity, R.color.color_999999));
        switch (position) {
            case 0:
                tvWeek.setSelected(true);
                tvWeek.setTextColor(ContextCompat.getColor(mActivity, R.color.color_608F66));
                break;
            case 1:
                tvMonth.setSelected(true);
                tvMonth.setTextColor(ContextCompat.getColor(mActivity, R.color.color_608F66));
                break;
            case 2:
                tvYear.setSelected(true);
                tvYear.setTextColor(ContextCompat.getColor(mActivity, R.color.color_608F66));
                break;
            case 3:
                tvTimeSlot.setSelected(true);
                tvTimeSlot.setTextColor(ContextCompat.getColor(mActivity, R.color.color_608F66));
                break;
        }
    }

    private void initView() {
        // The returned array holds the first and last day of the current week. The same call is
        // repeated on later week taps and book events, so the range follows today's date.
        String[] week = TimeUtils.getFirstDayAndLastDayOfWeekArray("yyyy-MM-dd");
        startTime = week[0];
        endTime = week[1];
        tvTime.setText(startTime + "至" + endTime);
        // Income starts selected, matching the initial isIncome value of true.
        tvIncome.setSelected(true);
        tvIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvIncome.setSelected(true);
                isIncome = true;
                tvIncome.setTextColor(ContextCompat.getColor(mActivity, R.color.color_white));
                tvExpenditure.setTextColor(ContextCompat.getColor(mActivity, R.color.color_999999));
                tvExpenditure.setSelected(false);
                // The tab look, title and isIncome change even when logged out. Only the fetch
                // needs a login and a current book.
                tvTitle.setText("总收入 ");
                if (!MyApplication.isLogin) {
                    return;
                }
                if (bean != null) {
                    initData(bean.getId() + "", startTime, endTime);
                }
            }
        });
        tvExpenditure.setSelected(false);
        tvExpenditure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvExpenditure.setSelected(true);
                isIncome = false;
                tvExpenditure.setTextColor(ContextCompat.getColor(mActivity, R.color.color_white));
                tvIncome.setTextColor(ContextCompat.getColor(mActivity, R.color.color_999999));
                tvIncome.setSelected(false);
                // Unlike the income tab, this one also puts the expenditure adapter on rvBook at
                // once, before any reply arrives.
                expenditureAdapter.addViewHolderFactory(expenditureDetailsViewHolder);
                rvBook.setAdapter(expenditureAdapter);
                tvTitle.setText("总支出 ");
                if (!MyApplication.isLogin) {
                    return;
                }
                if (bean != null) {
                    initData(bean.getId() + "", startTime, endTime);
                }
            }
        });
        // The adapters are created after the tab listeners are set. That works because those
        // listeners run only on a later tap.
        expenditureAdapter = new CommonRecyclerAdapter(false);
        incomeAdapter = new CommonRecyclerAdapter(false);
        incomeAdapter.addViewHolderFactory(incomeDetailsViewHolder);
        rvBook.setAdapter(incomeAdapter);

        // An item event from the view item_permissions_tv with the String payload "success"
        // refetches the current book and range. Other view ids are ignored.
        incomeAdapter.addItemEventListener(new CommonRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onClickItemView(View view, Object item) {
                switch (view.getId()) {
                    case R.id.item_permissions_tv:
                        if (((String) item).equals("success")) {
                            initData(bean.getId() + "", startTime, endTime);
                        }
                        break;
                }
            }
        });
        expenditureAdapter.addItemEventListener(new CommonRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onClickItemView(View view, Object item) {
                switch (view.getId()) {
                    case R.id.item_permissions_tv:
                        if (((String) item).equals("success")) {
                            initData(bean.getId() + "", startTime, endTime);
                        }
                        break;
                }
            }
        });
        // When logged out, a tap opens LoginActivity instead of the book popup.
        llBookTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                initPop(v);
            }
        });
        tvWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                setTimeBar(0);
                // The month, year and week tabs each recompute their range from the current date
                // on every tap, then store it before fetching.
                String[] week = TimeUtils.getFirstDayAndLastDayOfWeekArray("yyyy-MM-dd");
                startTime = week[0];
                endTime = week[1];
                if (!MyApplication.isLogin) {
                    return;
                }
                if (bean != null) {
                    initData(bean.getId() + "", startTime, endTime);
                }
            }
        });

        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                setTimeBar(1);
                // The first and last day of the current month, in the same yyyy-MM-dd format.
                String[] month = TimeUtils.getFirstDayAndLastDayOfMonthArray("yyyy-MM-dd");
                startTime = month[0];
                endTime = month[1];
                if (!MyApplication.isLogin) {
                    return;
                }
                if (bean != null) {
                    initData(bean.getId() + "", startTime, endTime);
                }

            }
        });
        tvYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                setTimeBar(2);
                // The first and last day of the current year.
                String[] year = TimeUtils.getFirstDayAndLastDayOfYearArray("yyyy-MM-dd");
                startTime = year[0];
                endTime = year[1];
                if (!MyApplication.isLogin) {
                    return;
                }
                if (bean != null) {
                    initData(bean.getId() + "", startTime, endTime);
                }

            }
        });
        tvTimeSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                setTimeBar(3);
                // Only the start picker is opened here. Picking a start date opens the end picker,
                // and the fetch happens only after an end date is chosen.
                showTime(0);
            }
        });
    }

    /**
     * 自定义时间选择器
     *
     * @param i 0表示开始时间，1表示结束时间
     */
    private void showTime(final int i) {
        // Any value other than 0 or 1 opens no picker.
        if (i == 0 || i == 1) {
            TimePickerView pvTime = new TimePickerView.Builder(mActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // This matches the yyyy-MM-dd format of the TimeUtils ranges, so custom dates
                    // reach the server in the same shape.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    if (i == 0) {
                        startTime = formatter.format(date);
                        // startTime is stored before the end picker opens, so the chained call
                        // sees the new start when it fetches.
                        showTime(1);
                    } else if (i == 1) {
                        endTime = formatter.format(date);
                        // No check compares the two dates. An end date picked before the start
                        // date is sent as it is.
                        if (bean != null) {
                            initData(bean.getId() + "", startTime, endTime);
                        }
                    }

                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setTitleText(i == 0 ? "请选择开始时间" : "请选择结束时间")
                    .build();
            // Each picker opens on today's date, not on the previously stored start or end.
            Calendar calendar = Calendar.getInstance();
            pvTime.setDate(calendar);
            pvTime.show();
        }
    }

    /**
     * 点击账本名称后选择账本
     */
    private void initPop(View v) {
        // The popup is built on the first tap and reused after that. Later list changes reach it
        // through setList in onReceiveBookName and onReceiveLoginout.
        if (bookNamePop == null) {
            bookNamePop = new BookNamePop(mActivity);
            // DensityUtil converts the fixed 180dp width into pixels for the current screen.
            bookNamePop.setWidth(DensityUtil.dip2px(180));
            bookNamePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            bookNamePop.setOnSelectBookListener(this);
            bookNamePop.setOnDismissListener(this);
            bookNamePop.setList(listBook);
        }
        bookNamePop.showAsDropDown(v);

    }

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
    public void onDismiss() {

    }

    /**
     * Because this is sticky, the last posted book list is delivered as soon as onCreate
     * registers. It arrives again on every post, including those from onSelectBook.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveBookName(BookNameEventbus eventBus) {
        // Logged out, only the title changes. The list, the popup and bean keep their previous
        // values.
        if (!MyApplication.isLogin) {
            tvBookTitle.setText("请登录");
            return;
        }
        listBook = eventBus.getList();
        if (bookNamePop != null) {
            bookNamePop.setList(listBook);
        }
        // An id of 0 selects the first book. For example, with books of id 5 and 9, id 0 picks 5,
        // and id 9 picks the second book in the loop below.
        if (eventBus.getId() == 0) {
            if (listBook.size() > 0) {
                bean = listBook.get(0);
                tvBookTitle.setText(bean.getName());
                // These setters are called on the view holder classes, not on instances. The book
                // id and permissions are shared by every row of both lists.
                BookIncomeDetailsViewHolder.setAId(bean.getId());
                BookIncomeDetailsViewHolder.setPermissions(bean.getPermissions());
                BookExpenditureDetailsViewHolder.setAId(bean.getId());
                BookExpenditureDetailsViewHolder.setPermissions(bean.getPermissions());
                // A book is shown from this week, and the stored range, label and option follow.
                String[] week = TimeUtils.getFirstDayAndLastDayOfWeekArray("yyyy-MM-dd");
                startTime = week[0];
                endTime = week[1];
                setTimeBar(0);
                initData(bean.getId() + "", week[0], week[1]);
            } else {
                if (tvBookTitle != null) {
                    tvBookTitle.setText("暂无数据");
                }
            }
        } else {
            // If no book in the list has the posted id, the loop ends without a match. bean, the
            // title and the shown data then stay as they were.
            if (listBook.size() > 0) {
                for (int i = 0; i < listBook.size(); i++) {
                    if (listBook.get(i).getId() == eventBus.getId()) {
                        bean = listBook.get(i);
                        tvBookTitle.setText(bean.getName());
                        BookIncomeDetailsViewHolder.setAId(bean.getId());
                        BookIncomeDetailsViewHolder.setPermissions(bean.getPermissions());
                        BookExpenditureDetailsViewHolder.setAId(bean.getId());
                        BookExpenditureDetailsViewHolder.setPermissions(bean.getPermissions());
                        String[] week = TimeUtils.getFirstDayAndLastDayOfWeekArray("yyyy-MM-dd");
                        startTime = week[0];
                        endTime = week[1];
                        setTimeBar(0);
                        initData(bean.getId() + "", week[0], week[1]);
                        break;
                    }
                }
            } else {
                if (tvBookTitle != null) {
                    tvBookTitle.setText("暂无数据");
                }
            }

        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveLogin(LoginEventBus eventBus) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveLoginout(LoginoutEventBus eventBus) {
        // The list is only replaced when the popup exists. Otherwise listBook keeps its old
        // contents until the next book event.
        if (bookNamePop != null) {
            listBook = new ArrayList<>();
            bookNamePop.setList(listBook);
        }
        // With bean null, resume and the tab handlers stop fetching until a later book event sets
        // a book again.
        bean=null;
        tvBookTitle.setText("请登录");
        llEmpty.setVisibility(View.VISIBLE);
        rvBook.setVisibility(View.GONE);
        // Both adapters are cleared, so switching modes after logout shows no earlier rows.
        expenditureAdapter.removeAllData();
        incomeAdapter.removeAllData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean canGoBack() {
        // Returns false in every state.
        return false;
    }

    @Override
    protected int getLayoutResId() {
        // The layout that findView reads its views from.
        return R.layout.activity_account_book;
    }
}
