/*
 * Non-cancelable dialog that collects three text fields for a new account book and hands them to a
 * caller-supplied callback. A caller gets an instance from build(), chains setCallBack, and then
 * shows it. Both buttons close the dialog, and only the confirm button reports the values.
 */
package com.symezo.bookkeeping.home.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.dialog.BaseRecyclerDialog;

public class BookAddDialog extends BaseRecyclerDialog {

    private EditText addName, addRaise, addVarieties;
    private TextView tvCancel, tvAgree;
    private CallBack callBack;

    public BookAddDialog() {
        // Marked non-cancelable so that the dialog closes through the cancel or confirm button.
        setCancelable(false);
    }

    /**
     * Returns this so the call can be chained after build().
     */
    public BookAddDialog setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public static BookAddDialog build() {
        return new BookAddDialog();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        addName = view.findViewById(R.id.add_name);
        addRaise = view.findViewById(R.id.add_raise);
        addVarieties = view.findViewById(R.id.add_varieties);
        tvCancel = view.findViewById(R.id.tv_add_cancel);
        tvAgree = view.findViewById(R.id.tv_add_agree);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read only when a callback is set. Values are trimmed but not
                // checked, so an untouched field arrives as an empty string.
                if (callBack!=null){
                    String name =addName.getText().toString().trim();
                    String raise =addRaise.getText().toString().trim();
                    String varieties =addVarieties.getText().toString().trim();
                    callBack.add(name,raise,varieties);
                }
                // Dismisses whether or not a callback was set.
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_book_add;
    }

    /**
     * Gets the trimmed name, raise and varieties input, in that order, when confirm is pressed.
     */
    public interface CallBack{
        void add(String name,String raise,String varieties);
    }
}
