/*
 * Shows a dialog that cannot be cancelled from outside its buttons and offers a contact ID to
 * copy. Callers create it with build() and attach a CallBack through setCallBack before showing
 * it. The agree button passes a fixed contact string to CallBack.copy and then closes the dialog,
 * and the cancel button only closes it.
 */
package com.symezo.bookkeeping.mine.dialog;

import android.view.View;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.dialog.BaseRecyclerDialog;

public class ContactUsDialog extends BaseRecyclerDialog {

    private TextView tvAgree, tvCancel,tvContent;
    private CallBack callBack;

    /**
     * With setCancelable(false), a back press or an outside tap does not close the dialog, so only
     * the two buttons dismiss it.
     */
    public ContactUsDialog(){
        setCancelable(false);
    }
    public ContactUsDialog setCallBack(CallBack callBack){
        this.callBack = callBack;
        return this;
    }
    public static ContactUsDialog build(){
        return new ContactUsDialog();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_contact_us;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        tvContent = rootView.findViewById(R.id.tv_content);
        tvAgree = rootView.findViewById(R.id.tv_add_agree);
        tvCancel = rootView.findViewById(R.id.tv_add_cancel);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog still closes when no callback is set, just without copying anything.
                if (callBack != null) {
                    callBack.copy("wxid_example_contact");
                }
                dismiss();
            }


        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface  CallBack{
         void copy(String wechatNumber);
    }

}
