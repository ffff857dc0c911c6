/*
 * Phone-number field for the login screen, with a clear icon and a drop-down of past numbers. init
 * inflates the merged layout into this frame and watches the text: it toggles the clear icon and
 * the bold font, and it notifies the EditInputListener after each change. The drop-down icon
 * creates a MobileHistoryPopupWindow on first use, reloads its rows and shows it under this view.
 * Picking a number fills the field, and dismissing the window resets the icon's selected state.
 */
package com.symezo.bookkeeping.login.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.login.pop.MobileHistoryPopupWindow;

/**
 * 类说明：输入手机号的view
 */
public class LoginMobileInputLayout extends FrameLayout implements View.OnClickListener, MobileHistoryPopupWindow.OnSelectMobileListener, PopupWindow.OnDismissListener {

    private EditText etMobile;
    private ImageView ivDel;
    private ImageView ivMobilePop;

    public LoginMobileInputLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoginMobileInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginMobileInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.shape_login_edit_bg);
        LayoutInflater.from(context).inflate(R.layout.merge_login_mobile_input, this);

        etMobile = findViewById(R.id.et_mobile);
        ivDel = findViewById(R.id.iv_del);
        ivMobilePop = findViewById(R.id.iv_mobile_pop);

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear icon and uses the normal font; any character shows
                // the icon and switches to bold.
                if (s == null || s.length() == 0) {
                    ivDel.setVisibility(View.GONE);
                    etMobile.setTypeface(Typeface.DEFAULT);
                } else {
                    ivDel.setVisibility(View.VISIBLE);
                    etMobile.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs for changes made in code, so clearing the field or picking a number
                // notifies the listener too; changes made before a listener is set notify no one.
                if (editInputListener != null) {
                    editInputListener.onAfterInput();
                }
            }
        });

        ivDel.setOnClickListener(this);
        ivMobilePop.setOnClickListener(this);
    }

    public void setEditInputListener(EditInputListener editInputListener) {
        this.editInputListener = editInputListener;
    }

    private EditInputListener editInputListener;
    private MobileHistoryPopupWindow mobileHistoryPopupWindow;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_mobile_pop) {
            // Created on the first tap only, so its width is this view's width at that moment.
            if (mobileHistoryPopupWindow == null) {
                mobileHistoryPopupWindow = new MobileHistoryPopupWindow(getContext());
                mobileHistoryPopupWindow.setWidth(getWidth());
                mobileHistoryPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mobileHistoryPopupWindow.setOnSelectMobileListener(this);
                mobileHistoryPopupWindow.setOnDismissListener(this);
            }
            // Rows are reloaded before each show, so deletions since the last open are reflected;
            // with no history a toast is shown and nothing opens.
            if (mobileHistoryPopupWindow.hasMobileHistory()) {
                ivMobilePop.setSelected(!ivMobilePop.isSelected());
                // If the window is already showing, it stays open and only the icon's selected
                // state flips.
                if (!mobileHistoryPopupWindow.isShowing()) {
                    mobileHistoryPopupWindow.showAsDropDown(this);
                }
            } else {
                AppToast.toastMsg("无登录记录");
            }
        } else if (id == R.id.iv_del) {
            // setText runs the text watcher, which hides this icon again.
            etMobile.setText("");
        }
    }

    public String getMobileText() {
        return etMobile.getText().toString();
    }

    @Override
    public void onSelectMobile(String mobile) {
        // The popup dismisses itself right after this callback, and onDismiss then resets the
        // drop-down icon.
        etMobile.setText(mobile);
    }

    @Override
    public void onDismiss() {
        ivMobilePop.setSelected(false);
    }

    public void clearInputFocus() {
        etMobile.clearFocus();
    }

    public void setInputFocus() {
        etMobile.requestFocus();
    }
}
