/*
 * SMS verification code field, laid out in a horizontal row with a clear icon and a send-code
 * view. A text watcher toggles the clear icon and the bold font, and it notifies the
 * EditInputListener after each change. Sending is left to the caller: the caller supplies the
 * send-code click listener and starts or stops the countdown through this layout.
 */
package com.symezo.bookkeeping.login.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.symezo.bookkeeping.R;

/**
 * 类说明：输入短信验证码
 */
public class LoginMsgCodeLayout extends LinearLayout implements View.OnClickListener {

    private EditText etCode;
    private ImageView ivDel;
    private CommonCountDownSendCodeView tvSendCode;

    public LoginMsgCodeLayout(Context context) {
        super(context);
        init(context);
    }

    public LoginMsgCodeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginMsgCodeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.shape_login_edit_bg);
        LayoutInflater.from(context).inflate(R.layout.merge_login_msg_code, this);

        etCode = findViewById(R.id.et_code);
        ivDel = findViewById(R.id.iv_del);
        tvSendCode = findViewById(R.id.tv_send_code);

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear icon and keeps the normal font; non-empty text shows
                // the icon and turns bold.
                if (s == null || s.length() == 0) {
                    ivDel.setVisibility(View.GONE);
                    etCode.setTypeface(Typeface.DEFAULT);
                } else {
                    ivDel.setVisibility(View.VISIBLE);
                    etCode.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires when the clear icon empties the field, since setText runs the
                // watcher.
                if (editInputListener != null) {
                    editInputListener.onAfterInput();
                }
            }
        });
        ivDel.setOnClickListener(this);
    }

    public void setEditInputListener(EditInputListener editInputListener) {
        this.editInputListener = editInputListener;
    }

    private EditInputListener editInputListener;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_del) {
            etCode.setText("");
        }
    }

    /**
     * Returns the raw text, untrimmed and possibly empty; no length or digit check is made here.
     */
    public String getCodeText() {
        return etCode.getText().toString();
    }

    /**
     * The click only reaches the caller's listener and does not start the countdown, so the caller
     * must call startSendCodeCountDown itself.
     */
    public void setCountDownSendCodeClick(OnClickListener clickListener) {
        tvSendCode.setOnClickListener(clickListener);
    }

    public void startSendCodeCountDown() {
        tvSendCode.startCountDown();
    }

    /**
     * Both countdown calls only delegate to the send-code view; this layout keeps no countdown
     * state of its own.
     */
    public void stopSendCodeCountDown() {
        tvSendCode.stopCountDown();
    }

    public void clearInputFocus() {
        etCode.clearFocus();
    }

    public void setInputFocus() {
        etCode.requestFocus();
    }
}
