/*
 * Records one bill entry for an account book. The screen collects name, price, weight, merchant,
 * total and remarks, lets the user pick income or expenditure and a category from a server-loaded
 * grid, and posts everything to the server on save. The current book comes from the starting
 * intent and can be switched through a drop-down fed by a sticky EventBus book list. The isIncome
 * flag decides which category list is loaded and which bill_type is sent. Categories can be added
 * or removed, and each change reloads the grid. A category must be picked before a save is
 * accepted.
 */
package com.symezo.bookkeeping.write.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.log.LogHelper;
import com.symezo.bookkeeping.common.net.GetDataFromServer;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.common.ui.activity.ImmerseActivity;
import com.symezo.bookkeeping.common.ui.adapter.CommonRecyclerAdapter;
import com.symezo.bookkeeping.common.utils.ClickUtils;
import com.symezo.bookkeeping.common.utils.DensityUtil;
import com.symezo.bookkeeping.home.eventbus.BookNameEventbus;
import com.symezo.bookkeeping.home.model.AccountBookArrBean;
import com.symezo.bookkeeping.home.pop.BookNamePop;
import com.symezo.bookkeeping.login.LoginManager;
import com.symezo.bookkeeping.write.adapter.CommonNameViewHolder;
import com.symezo.bookkeeping.write.dialog.WriteDialog;
import com.symezo.bookkeeping.write.model.CommonNameBean;
import com.symezo.bookkeeping.write.model.add.AddClassify;
import com.symezo.bookkeeping.write.model.get.Classify;
import com.symezo.bookkeeping.write.model.get.DataDTO;
import com.symezo.bookkeeping.write.model.save.WriteBean;
import com.symezo.bookkeeping.write.pop.UnitPop;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 记账
 */
public class WriteActivity extends ImmerseActivity implements BookNamePop.OnSelectBookListener, PopupWindow.OnDismissListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llTitle;
    private TextView tvSave;
    private EditText etName;
    private EditText etPrice;
    private EditText etWeight;
    private EditText etBusiness;
    private EditText etMoney;
    private EditText etMarks;
    private TextView tvIncome;//收入
    private TextView tvExpenditure;//支出
    private RelativeLayout rlUnit;
    private RelativeLayout rlWeightUnit;
    private TextView tvUnit;//单价单位
    private TextView tvWeightUnit;//重量单位
    private RecyclerView rvCommonName;
    private CommonRecyclerAdapter commonRecyclerAdapter;
    private ImageView ivKeyboard;//计算器

    private BookNamePop bookNamePop;
    /**
     * Book list from the latest sticky event; it feeds the drop-down and is searched by id to
     * choose the current book.
     */
    private List<AccountBookArrBean> listBook = new ArrayList<>();
    /**
     * Book the entry is saved into, whose id is sent as a_id; set from the intent, then replaced
     * by book events.
     */
    private AccountBookArrBean bean;
    private List<CommonNameBean> list = new ArrayList<>();
    /**
     * True maps to type 0 and false to type 1, both for every category request and for bill_type
     * on save.
     */
    private boolean isIncome = true;//收入还是支出，默认为收入
    private UnitPop unitPop;
    private UnitPop weightUnitPop;
    /**
     * Filled in initData and handed to the unit pops when each is first built.
     */
    private List<String> units = new ArrayList<>();
    private List<String> weightUnits = new ArrayList<>();
    /**
     * Category picked in the grid; null means none, which blocks saving. getClassify resets it, so
     * switching between income and expenditure forces a new pick.
     */
    private DataDTO classify;
    private RelativeLayout rlWrite;
    private TextView tvDel;
    /**
     * Survives reloads because getClassify stamps it on every loaded category.
     */
    private boolean isDel;//是否可删除
    /**
     * Most recent category request; responses belonging to any other call are dropped.
     */
    private Call<Classify> classifyCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write);

        // Views must be bound before initView wires listeners to them.
        findView();

        // Registering delivers any stored sticky book event at once; bean is still null at that
        // point, so this first delivery only stores the list and leaves the title alone.
        EventBus.getDefault().register(this);

        initView();

        // Must follow initView, because getClassify clears the adapter that initView creates.
        initData();


    }

    private void initData() {
        // Price units; the weight list below repeats the first four of them.
        units.add("斤");
        units.add("克");
        units.add("公斤");
        units.add("吨");
        units.add("只");
        units.add("头");
        units.add("条");
        units.add("栏");

        weightUnits.add("斤");
        weightUnits.add("克");
        weightUnits.add("公斤");
        weightUnits.add("吨");

        // isIncome starts true, so the first load asks for type 0.
        getClassify(isIncome?0:1);
    }

    private void initView() {
        // Reads the book the caller passed under the key "bean"; its name becomes the title.
        if (bean == null) {
            bean = (AccountBookArrBean) getIntent().getSerializableExtra("bean");
            tvTitle.setText(bean.getName());
        }

        ivKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WriteActivity.this,CalculateActivity.class));
            }
        });

        // Income is shown selected to match the default isIncome.
        tvIncome.setSelected(true);

        Set<String> recentName = LoginManager.INSTANCE.getRecentName();
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tvStr = tvDel.getText().toString();
                List<Object> dataList = commonRecyclerAdapter.getDataList();
                // The label doubles as the mode state: 删除 enters delete mode and turns the label
                // into 完成, and any other label leaves delete mode. Either way every grid item gets
                // the new flag and is redrawn through changeData.
                if(tvStr.equals("删除")) {
                    tvDel.setText("完成");
                    isDel = true;
                    for (DataDTO dataDTO:(List<DataDTO>)(List)dataList) {
                        dataDTO.setDel(isDel);
                        commonRecyclerAdapter.changeData(dataDTO);
                    }
                }else {
                    tvDel.setText("删除");
                    isDel = false;
                    for (DataDTO dataDTO:(List<DataDTO>)(List)dataList) {
                        dataDTO.setDel(isDel);
                        commonRecyclerAdapter.changeData(dataDTO);
                    }
                }
            }
        });

        // Created here, so nothing may use commonRecyclerAdapter before initView runs.
        commonRecyclerAdapter = new CommonRecyclerAdapter(false);
        rvCommonName.setLayoutManager(new GridLayoutManager(this, 4));
        commonRecyclerAdapter.addViewHolderFactory(new CommonNameViewHolder.Factory());
        rvCommonName.setAdapter(commonRecyclerAdapter);
        commonRecyclerAdapter.addItemEventListener(new CommonRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onClickItemView(View view, Object item) {
                // String items are action cells; only a tap on the item_write_add view opens the
                // naming dialog.
                if(item instanceof String) {
                    if(view.getId() == R.id.item_write_add) {
                        WriteDialog.build().setConfirmClickListener(new WriteDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(EditText mContentTextView) {
                                String s = mContentTextView.getText().toString().trim();
                                // A blank or whitespace-only name is dropped without any request.
                                if(!TextUtils.isEmpty(s)) {
                                    addClassify(isIncome?0:1,s);
                                }
                            }
                        }).show(WriteActivity.this);
                    }
                }else {
                    // Other items are categories: the delete icon removes one under the current
                    // type, and tapping its text makes it the selection used on save.
                    DataDTO dataDTO = (DataDTO) item;
                    if(view.getId() == R.id.item_write_del_iv) {
                        delClassify(isIncome?0:1, dataDTO.getId());
                    }else if(view.getId() == R.id.item_write_tv){
                        classify = dataDTO;
                    }
                }
            }
        });
        // The rlWrite section is shown only when at least one recent name is stored.
        if(recentName != null && recentName.size() > 0) {
            for (String s : recentName) {
                commonRecyclerAdapter.addData(new CommonNameBean(s, false));
            }
            rlWrite.setVisibility(View.VISIBLE);
        }


        rlUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initUnitPop(view);
            }
        });
        rlWeightUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initWeightUnitPop(view);
            }
        });

        // Each tab selects itself and greys the other, then reloads the categories for the new
        // type, which also clears the picked category.
        tvIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIncome.setSelected(true);
                tvExpenditure.setSelected(false);
                isIncome = true;
                tvIncome.setTextColor(ContextCompat.getColor(WriteActivity.this,R.color.color_white));
                tvExpenditure.setTextColor(ContextCompat.getColor(WriteActivity.this,R.color.color_999999));
                getClassify(isIncome?0:1);
            }
        });
        tvExpenditure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIncome.setSelected(false);
                tvExpenditure.setSelected(true);
                isIncome = false;
                tvExpenditure.setTextColor(ContextCompat.getColor(WriteActivity.this,R.color.color_white));
                tvIncome.setTextColor(ContextCompat.getColor(WriteActivity.this,R.color.color_999999));
                getClassify(isIncome?0:1);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the title opens the book drop-down.
        llTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPop(view);
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs before the fast-click guard, so an invalid form shows its
                // message on every tap.
                if (!check()){
                    return;
                }
                if(!ClickUtils.isFastClick()) {
                    // Type 0 means save and exit, so a successful response finishes the screen.
                    saveData(0);
                }
            }
        });
    }

    /**
     * Built on the first tap and reused afterwards. The list is set only at creation, and a pick
     * writes the unit into tvWeightUnit.
     */
    private void initWeightUnitPop(View view) {
        if(weightUnitPop == null) {
            weightUnitPop = new UnitPop(this);
            weightUnitPop.setWidth(DensityUtil.dip2px(80f));
            weightUnitPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            weightUnitPop.setOnSelectUnitListener(new UnitPop.OnSelectUnitListener() {
                @Override
                public void onSelectUnit(String s) {
                    tvWeightUnit.setText(s);
                }
            });
            weightUnitPop.setList(weightUnits);
        }
        weightUnitPop.showAsDropDown(view);
    }

    /**
     * Same lazy build as the weight pop, but a pick writes into tvUnit.
     */
    private void initUnitPop(View view) {
        if(unitPop == null) {
            unitPop = new UnitPop(this);
            unitPop.setWidth(DensityUtil.dip2px(80f));
            unitPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            unitPop.setOnSelectUnitListener(new UnitPop.OnSelectUnitListener() {
                @Override
                public void onSelectUnit(String s) {
                    tvUnit.setText(s);
                }
            });
            unitPop.setList(units);
        }
        unitPop.showAsDropDown(view);
    }

    /**
     * Only name, total and category are required; price, weight, merchant and remarks may be empty
     * and are sent as empty strings after trimming.
     */
    private boolean check() {
        if (etName.getText().toString().trim().length() == 0) {
            AppToast.toastMsg("请输入名称");
            return false;
        }
        if (etMoney.getText().toString().trim().length() == 0) {
            AppToast.toastMsg("请输入金额");
            return false;
        }
        if(classify == null) {
            AppToast.toastMsg("请选择账单分类，若没有请创建分类");
            return false;
        }
        return true;
    }

    /**
     * 0-保存退出；1-保存并新建；
     * @param type
     */
    private void saveData(int type) {
        // All values are sent as strings, and the TreeMap keeps the keys in sorted order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("a_id", bean.getId() + "");

        params.put("bill_type", isIncome ? "0" : "1");
        params.put("name",etName.getText().toString().trim());
        params.put("unit_price",etPrice.getText().toString().trim());
        params.put("unit",tvUnit.getText().toString().trim());
        params.put("weight",etWeight.getText().toString().trim());
        params.put("unit_weight",tvWeightUnit.getText().toString().trim());
        params.put("total_price",etMoney.getText().toString().trim());
        params.put("merchant_name",etBusiness.getText().toString().trim());
        params.put("remarks",etMarks.getText().toString().trim());
        // The category is sent by its name, not by its id.
        params.put("bill_classify",classify.getClassify_name());

        GetDataFromServer.getInstance(this).getService().insertBillDetailed(params).enqueue(new Callback<WriteBean>() {
            @Override
            public void onResponse(Call<WriteBean> call, Response<WriteBean> response) {
                // A missing body or a non-200 code leaves the screen open with a message, as a
                // transport failure does.
                if (response.body() == null) {
                    AppToast.toastMsg("系统繁忙请稍后重试");
                    return;
                }
                WriteBean writeBean = response.body();
                LogHelper.print("login", response.body().toString());
                if (writeBean.getCode() == 200) {
                    // Type 1 clears only the typed fields, so the income or expenditure choice,
                    // the units and the picked category carry over to the next entry.
                    if(type == 0) {
                        finish();
                    }else if(type == 1){
                        clearView();
                    }
                } else {
                    AppToast.toastMsg(writeBean.getMsg());
                }
            }

            @Override
            public void onFailure(Call<WriteBean> call, Throwable t) {
                // Transport failures are logged and shown as a busy message; the form is kept as
                // typed.
                LogHelper.print("login", t.getMessage());
                AppToast.toastMsg("系统繁忙请稍后重试");
            }
        });
    }

    /**
     * 获取分类
     * @param type 0-收入 1-支出
     */
    private void getClassify(int type) {
        // The grid is emptied and the selection dropped before the request, so the old categories
        // are gone even if this load fails.
        commonRecyclerAdapter.removeAllData();
        classify = null;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type",type+"");
        // Stored so the callback can tell whether a newer load replaced it. For example, tapping
        // expenditure while the income load is pending makes the income response arrive with call
        // != classifyCall, and it is ignored.
        classifyCall = GetDataFromServer.getInstance(this).getService().getClassify(params);
        classifyCall.enqueue(new Callback<Classify>() {
            @Override
            public void onResponse(Call<Classify> call, Response<Classify> response) {
                // Only the latest request fills the grid; an older one was cleared away.
                if (response.body() == null || call != classifyCall) {
                    return;
                }
                // This local shadows the field, so handling the response never touches the picked
                // category.
                Classify classify = response.body();
                LogHelper.print("login", response.body().toString());
                // A non-200 code adds nothing and shows no message, leaving the grid empty.
                if (classify.getCode() == 200) {
                    if(classify.getData() != null && classify.getData().size() > 0) {
                        for (int i=0;i < classify.getData().size();i++) {
                            DataDTO dataDTO = classify.getData().get(i);
                            // New items inherit the current delete mode, so a reload during delete
                            // mode still shows delete icons.
                            dataDTO.setDel(isDel);
                            commonRecyclerAdapter.addData(dataDTO);
                        }
                    }
                    // Every successful load ends with one extra entry that has id 0 and an empty
                    // name, even when the server list is empty.
                    DataDTO dataDTO = new DataDTO();
                    dataDTO.setId(0);
                    dataDTO.setDel(false);
                    dataDTO.setClassify_name("");
                    commonRecyclerAdapter.addData(dataDTO);
                }
            }

            @Override
            public void onFailure(Call<Classify> call, Throwable t) {
                LogHelper.print("login", t.getMessage());
                AppToast.toastMsg("系统繁忙请稍后重试");
            }
        });
    }

    private void addClassify(int type, String classify_name) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type",type+"");
        params.put("classify_name",classify_name);
        GetDataFromServer.getInstance(this).getService().addClassify(params).enqueue(new Callback<AddClassify>() {
            @Override
            public void onResponse(Call<AddClassify> call, Response<AddClassify> response) {
                // A missing body or a non-200 code ends silently; only transport failures show a
                // message.
                if (response.body() == null) {
                    return;
                }
                AddClassify addClassify = response.body();
                LogHelper.print("login", response.body().toString());
                if (addClassify.getCode() == 200) {
                    // The reload uses isIncome as it is when the response arrives, which may
                    // differ from the type the category was added under.
                    getClassify(isIncome?0:1);
                }
            }

            @Override
            public void onFailure(Call<AddClassify> call, Throwable t) {
                LogHelper.print("login", t.getMessage());
                AppToast.toastMsg("系统繁忙请稍后重试");
            }
        });
    }

    private void delClassify(int type, int id) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type",type+"");
        params.put("id",id+"");
        GetDataFromServer.getInstance(this).getService().delClassify(params).enqueue(new Callback<AddClassify>() {
            @Override
            public void onResponse(Call<AddClassify> call, Response<AddClassify> response) {
                // Same silent handling as addClassify for a missing body or a non-200 code.
                if (response.body() == null) {
                    return;
                }
                AddClassify addClassify = response.body();
                LogHelper.print("login", response.body().toString());
                if (addClassify.getCode() == 200) {
                    // As in addClassify, the reload follows the current isIncome rather than the
                    // type the delete was sent with.
                    getClassify(isIncome?0:1);
                }
            }

            @Override
            public void onFailure(Call<AddClassify> call, Throwable t) {
                LogHelper.print("login", t.getMessage());
                AppToast.toastMsg("系统繁忙请稍后重试");
            }
        });
    }


    /**
     * The unit labels, the picked category and the income flag are left as they are.
     */
    private void clearView() {
        etName.setText("");
        etPrice.setText("");
        etMoney.setText("");
        etWeight.setText("");
        etBusiness.setText("");
        etMarks.setText("");
    }

    /**
     * Built once; later book lists reach it through onReceiveBookName, which pushes them to the
     * pop once it exists.
     */
    private void initPop(View view) {
        if (bookNamePop == null) {
            bookNamePop = new BookNamePop(this);
            bookNamePop.setWidth(DensityUtil.dip2px(180f));
            bookNamePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            bookNamePop.setOnSelectBookListener(this);
            bookNamePop.setOnDismissListener(this);
            bookNamePop.setList(listBook);
        }
        bookNamePop.showAsDropDown(view);
    }


    private void findView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.book_title_tv);
        llTitle = findViewById(R.id.book_title_ll);
        tvSave = findViewById(R.id.write_save_tv);
        etName = findViewById(R.id.write_name_et);
        etPrice = findViewById(R.id.write_price_et);
        etWeight = findViewById(R.id.write_weight_et);
        etBusiness = findViewById(R.id.write_business_et);
        etMoney = findViewById(R.id.write_money_et);
        etMarks = findViewById(R.id.write_remarks_et);
        tvIncome = findViewById(R.id.write_income_tv);
        tvExpenditure = findViewById(R.id.write_expenditure_tv);
        rlUnit = findViewById(R.id.rl_unit);
        rlWeightUnit = findViewById(R.id.rl_weight_unit);
        tvUnit = findViewById(R.id.write_price_unit_tv);
        tvWeightUnit = findViewById(R.id.write_weight_unit_tv);
        rvCommonName = findViewById(R.id.write_rv);
        ivKeyboard = findViewById(R.id.write_keyboard);
        rlWrite = findViewById(R.id.rl_write);
        tvDel = findViewById(R.id.tv_del);
    }

    /**
     * Sticky delivery means the last posted book list reaches this screen as soon as it registers,
     * and again whenever onSelectBook posts. An empty list is ignored, so the previous list and
     * title stay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveBookName(BookNameEventbus eventBus) {
        // An empty list is ignored, so the stored list and the title stay as they were.
        if (eventBus.getList().size() == 0) {
            return;
        }
        listBook = eventBus.getList();
        if (bookNamePop != null) {
            bookNamePop.setList(listBook);
        }
        // A non-zero id selects the book with that id; if none matches, only listBook changes,
        // while bean and the title stay.
        if (eventBus.getId() != 0 && listBook.size() > 0) {
            // While bean is still null, as during registration in onCreate, no book is picked.
            if (bean != null) {
                for (int i = 0; i < listBook.size(); i++) {
                    if (listBook.get(i).getId() == eventBus.getId()) {
                        bean = listBook.get(i);
                        tvTitle.setText(bean.getName());
                        return;
                    }
                }
            }
        } else {
            // Id 0 means no preference, so the first book in the list becomes current.
            if (listBook.size() > 0) {
                if (bean != null) {
                    bean = listBook.get(0);
                    tvTitle.setText(bean.getName());
                }
            } else {
                if (tvTitle != null) {
                    tvTitle.setText("暂无数据");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops delivery, while the last sticky event stays stored for the next
        // subscriber that registers.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSelectBook(AccountBookArrBean bean) {
        // The title is not set here. The sticky post comes back to onReceiveBookName, which
        // matches the id and then sets bean and the title. For example, picking the book with id 7
        // posts (listBook, 7), and the handler finds id 7 and shows its name.
        this.bean = bean;
        if (listBook != null) {
            EventBus.getDefault().postSticky(new BookNameEventbus(listBook, bean.getId()));
        }
    }

    /**
     * Required by the dismiss listener set on the book pop; dismissing needs no action.
     */
    @Override
    public void onDismiss() {

    }
}
