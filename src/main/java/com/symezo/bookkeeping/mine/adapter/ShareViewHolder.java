/*
 * Binds one ShareDTO to a row in the share list and runs the row's two server actions. initData
 * shows the partner's phone and a permission label. The delete button opens a confirmation dialog
 * that calls endShare, and the edit button opens a prefilled ShareBookDialog that calls editShare.
 * When a request returns a non-null body with HTTP status 200, the tapped button and the item go
 * to the adapter's item listener, which in ShareBookActivity reloads the whole list.
 */
package com.symezo.bookkeeping.mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.log.LogHelper;
import com.symezo.bookkeeping.common.net.GetDataFromServer;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.common.ui.adapter.holder.CommonRecyclerViewHolder;
import com.symezo.bookkeeping.common.ui.dialog.AppAlertDialog;
import com.symezo.bookkeeping.mine.dialog.ShareBookDialog;
import com.symezo.bookkeeping.mine.model.ShareDTO;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareViewHolder extends CommonRecyclerViewHolder<ShareDTO> {
    private TextView mobile, permission, del, edit;

    public ShareViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        mobile = itemView.findViewById(R.id.item_end_book_title);
        permission = itemView.findViewById(R.id.item_end_book_variety);
        del = itemView.findViewById(R.id.del_end_book);
        edit = itemView.findViewById(R.id.edit_end_book);
    }

    @Override
    public void initData(ShareDTO data) {
        // Appending "" turns the value into a String, so a numeric phone never reaches the setText
        // overload that takes a resource id.
        mobile.setText(data.getQuilt_phone() + "");
        String permissionText;
        // Both flags set to 1 are tested first, so each single-flag branch sees only one flag set,
        // and any value other than 1 counts as off. For example, permissions 0 with
        // account_book_permissions 1 gives "可结束记账", and both flags at 0 give "只可新增".
        if (data.getPermissions() == 1 && data.getAccount_book_permissions() == 1) {
            permissionText = "可修改账单明细并且可结束记账";
        } else if (data.getAccount_book_permissions() == 1) {
            permissionText = "可结束记账";
        } else if (data.getPermissions() == 1) {
            permissionText = "可修改账单明细";
        } else {
            permissionText = "只可新增";
        }
        permission.setText(permissionText);

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAlertDialog.build()
                        .setTitleText("温馨提示")
                        .setContentText("是否结束共享记账?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new AppAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(AppAlertDialog appAlertDialog) {
                                // v is the delete button, whose id del_end_book the activity's
                                // listener reacts to.
                                endShare(v, data);
                            }
                        })
                        .show(mContext);
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0, the current phone and the current flags fill in the dialog. The callback
                // maps its switches back to 1 or 0 for editShare, and v, the edit button, carries
                // the id edit_end_book to the listener.
                ShareBookDialog.build().setType(0)
                        .setText(data.getQuilt_phone() + "")
                        .setPermission(data.getPermissions())
                        .setAccount(data.getAccount_book_permissions())
                        .setCallBack(new ShareBookDialog.CallBack() {
                            @Override
                            public void share(String phone, boolean editDeleteAble, boolean endAble) {
                                editShare(v, data, editDeleteAble ? 1 : 0, endAble ? 1 : 0);
                            }
                        }).show(mContext);
            }
        });
    }

    /**
     * Sends the share id and the new flags as strings to updatePermissions. Success is judged by
     * the HTTP status from response.code(), not by a code field in the body as in
     * ShareBookActivity. A null body skips the notification even when the status is 200, and a
     * failure only logs and shows a toast.
     */
    private void editShare(View itemView, ShareDTO data, int permission, int account) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("id", data.getId() + "");
        treeMap.put("permissions", permission + "");
        treeMap.put("account_book_permissions", account + "");
        GetDataFromServer.getInstance(mContext).getService().updatePermissions(treeMap).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() == null) return;
                LogHelper.print("login", response.body().toString());
                if (response.code() == 200) {
                    mDataAdapter.notifyItemClickListener(itemView, data);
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
     * Ends a share by sending only its id to cancelBind. Results are handled as in editShare, so
     * the row goes away only when the activity reloads the list after the listener fires.
     */
    private void endShare(View itemView, ShareDTO data) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("id", data.getId() + "");
        GetDataFromServer.getInstance(mContext).getService().cancelBind(treeMap).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() == null) return;
                LogHelper.print("login", response.body().toString());
                if (response.code() == 200) {
                    mDataAdapter.notifyItemClickListener(itemView, data);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LogHelper.print("login", t.getMessage());
                AppToast.toastMsg("系统繁忙请稍后重试");
            }
        });
    }

    public static class Factory implements CommonRecyclerViewHolder.Factory<ShareDTO> {
        @Override
        public CommonRecyclerViewHolder<ShareDTO> createViewHolder(View itemView) {
            return new ShareViewHolder(itemView);
        }

        @Override
        public Class<ShareDTO> getItemDataClass() {
            return ShareDTO.class;
        }

        @Override
        public int getLayResId() {
            return R.layout.item_share_book_rv;
        }
    }


}
