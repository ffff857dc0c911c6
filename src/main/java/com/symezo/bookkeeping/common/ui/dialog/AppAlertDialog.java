/*
 * Builds an alert through chained setters that only store texts and listeners. When the dialog's
 * view is made, initViews copies any set texts into the layout and routes both buttons to onClick.
 * onClick closes the dialog and then calls the matching listener with the dialog itself.
 */
package com.symezo.bookkeeping.common.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.symezo.bookkeeping.R;

/**
 * Alert with a title, a message and cancel and confirm buttons. Either button closes the dialog,
 * then calls its listener.
 */
public class AppAlertDialog extends BaseRecyclerDialog implements View.OnClickListener {

    public interface OnSweetClickListener {
        void onClick(AppAlertDialog appAlertDialog);
    }

    /**
     * Null until set; a null text leaves the layout's own text in place.
     */
    private String titleText;
    private String contentText;
    private String cancelText;
    private String confirmText;
    /**
     * Either listener may stay null, and then its button only closes the dialog.
     */
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    /**
     * A new dialog, not yet shown; callers show it through the base class's show(Context).
     */
    public static AppAlertDialog build() {
        return new AppAlertDialog();
    }

    public AppAlertDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    public AppAlertDialog setContentText(String text) {
        contentText = text;
        return this;
    }

    public AppAlertDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public AppAlertDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public AppAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public AppAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_app_alert;
    }

    @Override
    protected void initViews(View view) {
        // Runs each time the view is made, so texts set after that reach the screen only when the
        // view is made again.
        TextView tvTitle = view.findViewById(R.id.tv_alert_title);
        TextView tvContent = view.findViewById(R.id.tv_alert_content);
        TextView tvCancel = view.findViewById(R.id.tv_alert_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_alert_confirm);
        // Texts left unset keep the layout's defaults.
        if (titleText != null) {
            tvTitle.setText(titleText);
        }
        if (contentText != null) {
            tvContent.setText(contentText);
        }
        if (cancelText != null) {
            tvCancel.setText(cancelText);
        }
        if (confirmText != null) {
            tvConfirm.setText(confirmText);
        }
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before any listener runs, so the listener sees the dialog already closing.
        dismiss();
        // Buttons are told apart by view id; a click from any other view only dismisses.
        if (v.getId() == R.id.tv_alert_cancel) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            }
        } else if (v.getId() == R.id.tv_alert_confirm) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            }
        }
    }
}
