/*
 * Binds one income record to a row of item_account_book_rv: title, red total, creation time and a
 * collapsible detail panel. Each bind clears the panel and fetches the record's details by id,
 * applying the reply only while the row still shows that item. The header tap toggles the panel,
 * keeping its state in the expand label's text, and reports the item to the adapter's click
 * listener. With the static permissions value at 1, an edit button toggles the four detail
 * EditTexts between editable and locked. Locking them posts the values as income (bill_type 0)
 * under the static aId.
 */
package com.symezo.bookkeeping.accountbook.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.accountbook.model.IncomeDetailedDTO;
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
 * 账本收入账单ViewHolder
 */
public class BookIncomeDetailsViewHolder extends CommonRecyclerViewHolder<IncomeDetailedDTO> {
    /**
     * Views are cached by initViews and reused across binds. The price, weight, business and marks
     * EditTexts become typeable only in edit mode.
     */
    private TextView name;
    private TextView amount;
    private TextView time;
    /**
     * Detail panel. It is hidden on each bind and shown only by the header tap.
     */
    private LinearLayout llDetails;
    private EditText price;
    private EditText weight;
    private EditText business;
    private EditText marks;
    private LinearLayout llPrice;
    private LinearLayout llWeight;
    private LinearLayout llBusiness;
    private LinearLayout llMarks;
    /**
     * Holds the edit/save button, and is visible only when permissions is 1.
     */
    private LinearLayout llPermissions;
    /**
     * The label, 修改 or 保存, is the only record of edit mode.
     */
    private TextView tvPermissions;
    private TextView tvUnitPrice;
    private TextView tvUnitWeight;
    private RelativeLayout llAccount;
    /**
     * The text 展开 or 收起 is the panel's open state, read by the header tap and by addDetails.
     */
    private TextView tvMore;

    /**
     * Static and separate from the expense holder's flag, so it is shared only by income rows.
     * addDetails reads it when a row is bound.
     */
    private static int permissions;
    /**
     * Static book id that every income row writes into its item just before saving.
     */
    private static int aId;

    /**
     * Read when the save tap happens, so already bound rows use the new id on their next save.
     */
    public static void setAId(int a_id) {
        aId = a_id;
    }

    public static int getPermissions() {
        return permissions;
    }

    /**
     * Sets the flag for all income holders. 1 shows the edit row on later binds and any other
     * value hides it.
     */
    public static void setPermissions(int permissions) {
        BookIncomeDetailsViewHolder.permissions = permissions;
    }

    /**
     * Looks up the row's child views from item_account_book_rv once, before initData uses them.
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
     * Fills a possibly reused row for one income item. The detail fields are cleared first and the
     * click listeners are replaced so they capture this item.
     */
    @Override
    public void initData(IncomeDetailedDTO data) {
        name.setText(data.getName());
        // Income totals use red.
        int color = mContext.getResources().getColor(R.color.color_red);
        // Shows the yuan sign and the total, so 30 reads ￥ 30.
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
        // Placed after the reset so the 展开 guard in addDetails passes and a fetch starts each
        // time.
        addDetails(data);
        llAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 展开 means the panel is shut, so this tap opens it and relabels to 收起. Tapping
                // again reverses both.
                boolean isOpen = tvMore.getText().toString().equals("展开");
                llDetails.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                // Passes the header view and the item bound at tap time (mData) to the adapter's
                // listener.
                mDataAdapter.notifyItemClickListener(view, mData);
                tvMore.setText(isOpen ? "收起" : "展开");
            }
        });
        time.setText(data.getCreate_time());
        // From 修改, a tap unlocks the EditTexts with the edit background. From 保存, a tap locks
        // them, removes the background and saves.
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
                    // Reached for any label except 修改, so leaving edit mode always sends a save.
                    tvPermissions.setText("修改");
                    price.setEnabled(false);
                    weight.setEnabled(false);
                    business.setEnabled(false);
                    marks.setEnabled(false);
                    price.setBackground(null);
                    weight.setBackground(null);
                    business.setBackground(null);
                    marks.setBackground(null);
                    // Sets the item's book id from the shared static before the save reads it. The
                    // int default 0 applies if setAId was never called.
                    data.setA_id(aId);
                    saveDetails(view, data);
                }
            }
        });
        // The row shows only for a non-empty merchant name on the item. A server reply may later
        // change its text, but never this visibility.
        String merchant_name = data.getMerchant_name();
        if (merchant_name != null && merchant_name.length() > 0) {
            llBusiness.setVisibility(View.VISIBLE);
            business.setText(merchant_name);
        } else llBusiness.setVisibility(View.GONE);
        // Remarks are shown under the same non-empty rule.
        String remarks = data.getRemarks();
        if (remarks != null && remarks.length() > 0) {
            llMarks.setVisibility(View.VISIBLE);
            marks.setText(remarks);
        } else llMarks.setVisibility(View.GONE);
    }

    /**
     * 修改账本
     */
    private void saveDetails(final View view, IncomeDetailedDTO data) {
        // Collects the item's id, name and total with the trimmed text of the EditTexts and unit
        // labels. TreeMap orders the keys alphabetically.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("a_id", "" + data.getA_id());
        map.put("id", "" + data.getId());
        // Fixed at 0 for income.
        map.put("bill_type", "0");
        map.put("name", data.getName());
        map.put("total_price", data.getTotal_price() + "");
        map.put("unit_price", price.getText().toString().trim());
        // Unit labels come only from addDetails and stay empty when the fetch gave no complete
        // pair.
        map.put("unit", tvUnitPrice.getText().toString().trim());
        map.put("weight", weight.getText().toString().trim());
        map.put("unit_weight", tvUnitWeight.getText().toString().trim());
        map.put("merchant_name", business.getText().toString().trim());
        map.put("remarks", marks.getText().toString().trim());
        // Sent asynchronously after the fields are already locked.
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
                            // Code 200 reports the button view with the string success to the
                            // adapter's listener.
                            mDataAdapter.notifyItemClickListener(view, "success");
                            AppToast.toastMsg("保存成功");
                        } else {
                            // A non-200 reply shows the server's message.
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
    private void addDetails(final IncomeDetailedDTO data) {
        // Skips everything unless the label reads 展开, which initData guarantees just before
        // calling.
        if (!tvMore.getText().toString().equals("展开")) return;
        // The edit row follows the static flag as it stands at bind time.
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
                    // May run after this row has been rebound to a different item.
                    @Override
                    public void onResponse(Call<DetailsBean> call, Response<DetailsBean> response) {
                        // A reply for an item this row no longer shows is dropped.
                        if (response.body() == null || mData != data) return;
                        LogHelper.print("login", response.body().toString());
                        // Non-200 codes leave the fields untouched.
                        if (response.body().getCode().intValue() == 200) {
                            DataDTO dto = response.body().getData();
                            // Price and unit are written together only when both are present, and
                            // weight follows the same rule. Otherwise they stay empty from initData.
                            if (dto.getUnit() != null && dto.getUnit_price() != null) {//金钱栏
                                price.setText("" + dto.getUnit_price());
                                tvUnitPrice.setText(dto.getUnit());
                            }
                            if (dto.getWeight() != null && dto.getUnit_weight() != null) {//重量栏
                                weight.setText("" + dto.getWeight());
                                tvUnitWeight.setText(dto.getUnit_weight());
                            }
                            // Non-null merchant and remarks replace what initData copied from the
                            // item, including with an empty string.
                            if (dto.getMerchant_name() != null) {//商家
                                business.setText(dto.getMerchant_name());
                            }
                            if (dto.getRemarks() != null) {//备注
                                marks.setText(dto.getRemarks());
                            }
                        }
                    }

                    // A failure is only logged, and the fields keep their bind-time values.
                    @Override
                    public void onFailure(Call<DetailsBean> call, Throwable t) {
                        LogHelper.print("login", t.getMessage());
                    }
                });
    }


    public BookIncomeDetailsViewHolder(View v) {
        super(v);
    }

    /**
     * Supplies the item_account_book_rv layout and this holder for IncomeDetailedDTO items.
     */
    public static class Factory implements CommonRecyclerViewHolder.Factory<IncomeDetailedDTO> {

        @Override
        public int getLayResId() {
            return R.layout.item_account_book_rv;
        }

        @Override
        public CommonRecyclerViewHolder<IncomeDetailedDTO> createViewHolder(View v) {
            return new BookIncomeDetailsViewHolder(v);
        }

        @Override
        public Class<IncomeDetailedDTO> getItemDataClass() {
            return IncomeDetailedDTO.class;
        }

    }
}
