/*
 * Shows a dialog holding one text field and two buttons. The caller gets an instance from build(),
 * chains a confirm listener, and the views are wired in initViews. Confirm hands the EditText
 * itself to the listener, not its text, so the listener reads and checks the input before the
 * dialog dismisses. Cancel dismisses without calling back.
 */
package com.symezo.bookkeeping.write.dialog;

import android.view.View;
import android.widget.EditText;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.dialog.BaseRecyclerDialog;

/**
 * Asks for one line of text (a new category name). Confirm hands the input field to the listener,
 * then closes; cancel only closes.
 */
public class WriteDialog extends BaseRecyclerDialog {

    private EditText etContent;
    /**
     * Stays null until setConfirmClickListener runs, and then confirm only dismisses.
     */
    private OnSweetClickListener confirmClickListener;

    public WriteDialog() {
        // Closes only through its two buttons.
        setCancelable(false);
    }

    public static WriteDialog build() {
        return new WriteDialog();
    }

    /**
     * Returns this so the call can chain straight after build().
     */
    public WriteDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_write;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        etContent = view.findViewById(R.id.et_write_content);
        view.findViewById(R.id.tv_write_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_write_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(etContent);
                }
                dismiss();
            }
        });
    }

    public interface OnSweetClickListener {
        void onClick(EditText mContentTextView);
    }
}
