/*
 * Shows a non-cancelable update dialog with the version label and the release notes, one row per
 * line of the message, and forwards cancel and confirm clicks to optional listeners. The chained
 * setters only store values, and initData reads them when initViews runs, so they must be set
 * before the view is built. A forced update hides the cancel button.
 */
package com.symezo.bookkeeping.upgrade.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.dialog.BaseRecyclerDialog;

public class UpdateDialog extends BaseRecyclerDialog implements View.OnClickListener {

    public interface OnSweetClickListener {
        void onClick(UpdateDialog updateDialog);
    }

    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;
    private String messageText;
    private boolean isForceUpdate;
    private String version;
    private ImageView findNewbetaImg;
    private TextView updateVersioncodeTv;
    private ImageView cancelButton;
    private LinearLayout scrollContent;
    private Button confirmButton;

    public UpdateDialog() {
        // Back press and outside touches do not close the dialog; the cancel button dismisses it.
        this.setCancelable(false);
    }

    /**
     * Null until initViews has run.
     */
    public Button getConfirmButton() {
        return confirmButton;
    }

    public UpdateDialog setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
        return this;
    }

    public UpdateDialog setVersion(String version) {
        this.version = version;
        return this;
    }

    public UpdateDialog setMessageText(String text) {
        this.messageText = text;
        return this;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_update_layout;
    }

    @Override
    protected void initViews(View view) {
        findNewbetaImg = view.findViewById(R.id.find_newbeta_img);
        updateVersioncodeTv = view.findViewById(R.id.update_versioncode_tv);
        cancelButton = view.findViewById(R.id.cancelButton);
        scrollContent = view.findViewById(R.id.scroll_content);
        confirmButton = view.findViewById(R.id.confirmButton);
        initData();
    }

    private void initData() {
        // With a forced update only confirm remains, and confirm never dismisses the dialog
        // itself.
        if (isForceUpdate) {
            cancelButton.setVisibility(View.GONE);
        }
        // Clears rows from an earlier build so lines are not repeated when the views are
        // recreated.
        scrollContent.removeAllViews();
        // messageText must be non-null here or split throws; for example "Fix A\nFix B" becomes
        // two rows.
        String[] newVMsg = messageText.split("\n");
        for (int i = 0; i < newVMsg.length; i++) {
            View mView = View.inflate(mActivity, R.layout.item_update_dialog_layout,null);
            ((TextView)mView.findViewById(R.id.tv_item_msg)).setText(newVMsg[i]);
            scrollContent.addView(mView);
        }
        // With no version set, the layout's default text stays; "2.1" shows as "v2.1".
        if (!TextUtils.isEmpty(version)) {
            updateVersioncodeTv.setText("v" + version);
        }
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cancelButton) {
            // Cancel dismisses before notifying its listener, while confirm leaves dismissal to
            // its own listener.
            dismiss();
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            }
        }
        else if (viewId == R.id.confirmButton) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            }
        }
    }

    public UpdateDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public UpdateDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }
}
