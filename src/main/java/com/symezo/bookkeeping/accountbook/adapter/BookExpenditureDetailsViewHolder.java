/*
 * Binds one expense record to a row of item_account_book_rv: title, green total, creation time and
 * a collapsible detail panel. Each bind clears the panel and fetches the record's details by id,
 * filling unit price, weight, merchant and remarks only if the reply still matches the bound item.
 * Tapping the row header opens or shuts the panel, using the expand label's text as the state, and
 * passes the item to the adapter's click listener. When the static permissions value is 1 an edit
 * button appears. Its label toggles the detail fields on and off, and the second tap posts them as
 * an expense (bill_type 1) under the static aId.
 */
package com.symezo.bookkeeping.accountbook.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.accountbook.model.ExpenditureDetailedDTO;
import com.symezo.bookkeeping.accountbook.model.details.DataDTO;
import com.symezo.bookkeeping.accountbook.model.details.DetailsBean;
import com.symezo.bookkeeping.common.log.LogHelper;
import com.symezo.bookkeeping.common.net.GetDataFromServer;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;
import com.symezo.bookkeeping.common.utils.SpanUtils;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 账本支出账单ViewHolder
 */
public class BookExpenditureDetailsViewHolder extends CommonRecyclerViewHolder<ExpenditureDetailedDTO> {
    /**
     * Row views are looked up once in initViews and reused each time the holder is bound to
     * another item. Price, weight, business and marks hold the detail values that saveDetails
     * reads back.
     */
    private TextView name;
    private TextView amount;
    private TextView time;
    /**
     * Collapsible panel holding the detail rows. It is hidden on every bind and shown only by the
     * header tap.
     */
    private LinearLayout llDetails;
    private TextView price;
    private TextView weight;
    private TextView business;
    private TextView marks;
    private LinearLayout llPrice;
    private LinearLayout llWeight;
    private LinearLayout llBusiness;
    private LinearLayout llMarks;
    /**
     * Row holding the edit/save button, shown only when the static permissions value is 1.
     */
    private LinearLayout llPermissions;
    /**
     * Edit/save button. Its label, 修改 or 保存, is the only record of whether the fields are being
     * edited.
     */
    private TextView tvPermissions;
    private TextView tvUnitPrice;
    private TextView tvUnitWeight;
    private RelativeLayout llAccount;
    /**
     * Expand label. Its text, 展开 when shut and 收起 when open, is the panel's state for both the
     * header tap and addDetails.
     */
    private TextView tvMore;

    /**
     * Static, so one value is shared by every holder of this class. Set it before rows are bound,
     * because addDetails reads it at bind time.
     */
    private static int permissions;
    /**
     * Static book id written into the item just before a save, so every row saves under the value
     * set last.
     */
    private static int aId;

    /**
     * Read at save time, so rows that are already bound use the new value on their next save tap.
     */
    public static void setAId(int a_id) {
        aId = a_id;
    }

    public static int getPermissions() {
        return permissions;
    }

    /**
     * Applies to all holders of this class. On later binds, 1 shows the edit row and any other
     * value hides it.
     */
    public static void setPermissions(int permissions) {
        BookExpenditureDetailsViewHolder.permissions = permissions;
    }

    /**
     * Caches the child views by id from the item_account_book_rv layout before any initData call
     * uses them.
     */
    @Override
    public void initViews(View v) {
        name = v.findViewById(R.id.item_account_book_title);
        time = v.findViewById(R.id.item_account_book_time);
        amount = v.findViewById(R.id.item_account_book_num);
        llDetails = v.findViewById(R.id.item_account_book_details);
        price = v.findViewById(R.id.item_account_book_price);
        weight = v.findViewById(R.id.item_account_book_weight);
        business = v.findViewById(R.id.item_account_book_business);
        marks = v.findViewById(R.id.item_account_book_marks);
        llPrice = v.findViewById(R.id.item_price_ll);
        llWeight = v.findViewById(R.id.item_weight_ll);
        llBusiness = v.findViewById(R.id.item_business_ll);
        llMarks = v.findViewById(R.id.item_marks_ll);
        llPermissions = v.findViewById(R.id.item_permissions_ll);
        tvPermissions = v.findViewById(R.id.item_permissions_tv);
        tvUnitPrice = v.findViewById(R.id.item_account_book_price_unit);
        tvUnitWeight = v.findViewById(R.id.item_account_book_weight_unit);
        llAccount = v.findViewById(R.id.item_account_ll);
        tvMore = v.findViewById(R.id.more_account_book);
    }

    /**
     * Fills the row for one expense item. The row may have shown another item before, so the
     * detail fields are reset before the fetch and both click listeners are replaced with ones
     * that capture this item.
     */
    @Override
    public void initData(ExpenditureDetailedDTO data) {
        name.setText(data.getName());
        // Expense totals use green.
        int color = mContext.getResources().getColor(R.color.green);
        // Builds the amount as the yuan sign plus the total, so a total of 12.5 reads ￥ 12.5,
        // colored through the click span.
        SpanUtils.with(amount)
                .append("￥ ").append("" + data.getTotal_price())
                .setClickSpan(color,false,null)
                .create();
        // A bound row starts collapsed with empty detail fields, so the details fetched below are
        // this item's even when the row showed another item before.
        tvMore.setText("展开");
        llDetails.setVisibility(View.GONE);
        price.setText("");
        tvUnitPrice.setText("");
        weight.setText("");
        tvUnitWeight.setText("");
        business.setText("");
        marks.setText("");
        // Runs after the reset above, so its 展开 check passes and a fetch starts on each bind.
        addDetails(data);
        llAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // True while the label still says 展开, meaning the panel is shut and this tap opens
                // it. The label then flips to 收起, and the next tap closes the panel again.
                boolean isOpen = tvMore.getText().toString().equals("展开");
                llDetails.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                // The listener gets the header view and the item bound at tap time (mData).
                mDataAdapter.notifyItemClickListener(view, mData);
                tvMore.setText(isOpen ? "收起" : "展开");
            }
        });
        time.setText(data.getCreate_time());
        // Two-tap edit cycle. From 修改, the first tap enables the four detail views and gives them
        // the edit background. The next tap disables them, clears the background and saves.
        tvPermissions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvPermissions.getText().toString().trim().equals("修改")) {
                    tvPermissions.setText("保存");
                    price.setEnabled(true);
                    weight.setEnabled(true);
                    business.setEnabled(true);
                    marks.setEnabled(true);
                    price.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_account));
                    weight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_account));
                    business.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_account));
                    marks.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_account));
                } else {
                    // Any label other than 修改 lands here, so the tap that leaves edit mode is also
                    // the one that sends the save.
                    tvPermissions.setText("修改");
                    price.setEnabled(false);
                    weight.setEnabled(false);
                    business.setEnabled(false);
                    marks.setEnabled(false);
                    price.setBackground(null);
                    weight.setBackground(null);
                    business.setBackground(null);
                    marks.setBackground(null);
                    // Writes the shared book id into the item itself before saveDetails reads it.
                    // If setAId was never called, the int default 0 is sent.
                    data.setA_id(aId);
                    saveDetails(view, data);
                }
            }
        });
        // The merchant row's visibility follows the item's own merchant name, and null or empty
        // hides it. A later server reply can change the text but not this visibility.
        String merchant_name = data.getMerchant_name();
        if (merchant_name != null && merchant_name.length() > 0) {
            llBusiness.setVisibility(View.VISIBLE);
            business.setText(merchant_name);
        } else llBusiness.setVisibility(View.GONE);
        // Remarks follow the same rule: only a non-empty value shows the row.
        String remarks = data.getRemarks();
        if (remarks != null && remarks.length() > 0) {
            llMarks.setVisibility(View.VISIBLE);
            marks.setText(remarks);
        } else llMarks.setVisibility(View.GONE);
    }

    /**
     * 修改账本
     */
    private void saveDetails(final View view, ExpenditureDetailedDTO data) {
        // Builds the update from the item's id, name and total plus the trimmed text of the detail
        // views and their unit labels. TreeMap keeps the keys in sorted order.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("a_id", "" + data.getA_id());
        map.put("id", "" + data.getId());
        // Fixed at 1 for expenses.
        map.put("bill_type", "1");
        map.put("name", data.getName());
        map.put("total_price", data.getTotal_price() + "");
        map.put("unit_price", price.getText().toString().trim());
        // The unit labels are filled only by addDetails, so they are empty strings when the fetch
        // gave no complete pair.
        map.put("unit", tvUnitPrice.getText().toString().trim());
        map.put("weight", weight.getText().toString().trim());
        map.put("unit_weight", tvUnitWeight.getText().toString().trim());
        map.put("merchant_name", business.getText().toString().trim());
        map.put("remarks", marks.getText().toString().trim());
        GetDataFromServer.getInstance(mContext)
                .getService()
                .updateBillDetailed(map)
                .enqueue(new Callback<DetailsBean>() {
                    @Override
                    public void onResponse(Call<DetailsBean> call, Response<DetailsBean> response) {
                        // A missing body or a code other than 200 says the edit was not saved.
                        if (response.body() == null) {
                            AppToast.toastMsg("系统繁忙请稍后重试");
                            return;
                        }
                        LogHelper.print("login", response.body().toString());
                        if (response.body().getCode().intValue() == 200) {
                            // On code 200 the adapter's listener gets the button view and the
                            // string success instead of an item.
                            mDataAdapter.notifyItemClickListener(view, "success");
                            AppToast.toastMsg("保存成功");
                        } else {
                            // Any other code shows the server's own message.
                            AppToast.toastMsg(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<DetailsBean> call, Throwable t) {
                        // The fields are already disabled and show the edited text, so say it failed.
                        LogHelper.print("login", t.getMessage());
                        AppToast.toastMsg("系统繁忙请稍后重试");
                    }
                });
    }

    /**
     * 设置账本详情
     */
    private void addDetails(final ExpenditureDetailedDTO data) {
        // Returns at once unless the label reads 展开. Called from initData just after the reset, it
        // always reads 展开 here.
        if (!tvMore.getText().toString().equals("展开")) return;
        // The edit row's visibility comes from the shared static flag at bind time.
        if (permissions == 1)
            llPermissions.setVisibility(View.VISIBLE);
        else
            llPermissions.setVisibility(View.GONE);
        TreeMap<String, String> map = new TreeMap<>();
        map.put("id", data.getId() + "");
        GetDataFromServer.getInstance(mContext)
                .getService()
                .selectDetailedById(map)
                .enqueue(new Callback<DetailsBean>() {
                    // Can arrive after the row has been rebound to another item.
                    @Override
                    public void onResponse(Call<DetailsBean> call, Response<DetailsBean> response) {
                        // A reply for an item this row no longer shows is dropped.
                        if (response.body() == null || mData != data) return;
                        LogHelper.print("login", response.body().toString());
                        // Only code 200 fills the fields. Any other code leaves them as initData
                        // cleared or set them.
                        if (response.body().getCode().intValue() == 200) {
                            DataDTO dto = response.body().getData();
                            // Each pair is written only when both parts are non-null. Otherwise
                            // the view stays empty, as initData left it.
                            if (dto.getUnit() != null && dto.getUnit_price() != null) {//金钱栏
                                price.setText("" + dto.getUnit_price());
                                tvUnitPrice.setText(dto.getUnit());
                            }
                            if (dto.getWeight() != null && dto.getUnit_weight() != null) {//重量栏
                                weight.setText("" + dto.getWeight());
                                tvUnitWeight.setText(dto.getUnit_weight());
                            }
                            // A non-null merchant or remarks value, even an empty string,
                            // overwrites what initData copied from the item.
                            if (dto.getMerchant_name() != null) {//商家
                                business.setText(dto.getMerchant_name());
                            }
                            if (dto.getRemarks() != null) {//备注
                                marks.setText(dto.getRemarks());
                            }
                        }
                    }

                    // A failed lookup is only logged, and the panel keeps what initData set.
                    @Override
                    public void onFailure(Call<DetailsBean> call, Throwable t) {
                        LogHelper.print("login", t.getMessage());
                    }
                });
    }


    public BookExpenditureDetailsViewHolder(View v) {
        super(v);
    }

    /**
     * Pairs the item_account_book_rv layout with this holder for ExpenditureDetailedDTO items.
     */
    public static class Factory implements CommonRecyclerViewHolder.Factory<ExpenditureDetailedDTO> {

        @Override
        public int getLayResId() {
            return R.layout.item_account_book_rv;
        }

        @Override
        public CommonRecyclerViewHolder<ExpenditureDetailedDTO> createViewHolder(View v) {
            return new BookExpenditureDetailsViewHolder(v);
        }

        @Override
        public Class<ExpenditureDetailedDTO> getItemDataClass() {
            return ExpenditureDetailedDTO.class;
        }

    }
}
