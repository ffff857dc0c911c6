/*
 * Collects a phone number and two on/off flags for sharing an account book, then reports them
 * through CallBack.share and closes. Callers chain build() with setText, setType, setPermission
 * and setAccount before the dialog is shown. initViews reads those fields once to prefill the
 * phone field, lock or unlock it, and set the starting selected state of the two icons. After
 * that, each icon tap only flips that icon's selected state. The agree button reads the flags back
 * from those states.
 */
package com.symezo.bookkeeping.mine.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.common.ui.dialog.BaseRecyclerDialog;

public class ShareBookDialog extends BaseRecyclerDialog {

    private TextView tvAgree, tvCancel;
    private ImageView ivEdit, ivEnd;
    private CallBack callBack;
    private EditText et;
    /**
     * A type of 0 makes the phone field read-only and removes its background, while any other
     * value, including the default 1, leaves it editable with the input background.
     */
    private int type = 1;
    private String text="";
    /**
     * A value of 1 selects the edit icon at start, and any other value leaves it unselected.
     */
    private int permissions = 0;
    /**
     * A value of 1 selects the end icon at start, and any other value leaves it unselected.
     */
    private int account_book_permissions = 0;

    public ShareBookDialog(){
        setCancelable(false);
    }
    public static ShareBookDialog  build(){
        return new ShareBookDialog();
    }
    public ShareBookDialog setCallBack(CallBack callBack){
        this.callBack = callBack;
        return this ;
    }
    public ShareBookDialog setText(String text){
        this.text = text;
        return this ;
    }
    public ShareBookDialog setType(int type){
        this.type = type;
        return this ;
    }
    public ShareBookDialog setPermission(int permission){
        this.permissions = permission;
        return this ;
    }
    public ShareBookDialog setAccount(int account){
        this.account_book_permissions = account;
        return this ;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_share_book;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        et = rootView.findViewById(R.id.share_phone);
        ivEdit = rootView.findViewById(R.id.iv_edit_share);
        ivEnd = rootView.findViewById(R.id.iv_end_share);
        tvAgree = rootView.findViewById(R.id.tv_add_agree);
        tvCancel = rootView.findViewById(R.id.tv_add_cancel);
        if (!TextUtils.isEmpty(text)){
            et.setText(text);
        }
        if (type==0){
            et.setEnabled(false);
            et.setBackground(null);
        }else {
            et.setEnabled(true);
            et.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.shape_write_et_bg));
        }

        ivEnd.setSelected(account_book_permissions == 1);
        ivEdit.setSelected(permissions == 1);
        tvCancel.setOnClickListener(view -> dismiss());
        ivEnd.setOnClickListener(view-> ivEnd.setSelected(!ivEnd.isSelected()));

        ivEdit.setOnClickListener(view->ivEdit.setSelected(!ivEdit.isSelected()));

        tvAgree.setOnClickListener(view->{
            String phone = et.getText().toString().trim();
            // Only the trimmed length is checked, so any 11 characters pass. A 10-character entry
            // such as "1380013800" shows the toast and keeps the dialog open.
            if (phone.length()!=11){
                AppToast.toastMsg("请输入正确的手机号");
                return;
            }
            // The dialog still closes when no callback is set, but the entered number and flags
            // are not passed anywhere.
            if (callBack!=null){
                callBack.share(phone,ivEdit.isSelected(),ivEnd.isSelected());
            }
            dismiss();
        });
    }

    public interface  CallBack{
         void share(String phone,boolean edit,boolean end);
    }

}
