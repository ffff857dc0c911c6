/*
 * Password field for the login screen, with a clear icon and a show/hide eye icon. The text starts
 * masked, and the eye's selected state tracks whether the password is shown in plain text. A text
 * watcher toggles the clear icon and the bold font, and it notifies the EditInputListener after
 * each change, including clears done by the clear icon.
 */
package com.symezo.bookkeeping.login.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symezo.bookkeeping.R;

/**
 * 类说明：输入密码的布局
 */
public class LoginPasswordInputLayout extends FrameLayout implements View.OnClickListener {

    private EditText etPassword;
    private ImageView ivDel;
    private ImageView ivEye;

    public LoginPasswordInputLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoginPasswordInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginPasswordInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.shape_login_edit_bg);
        LayoutInflater.from(context).inflate(R.layout.merge_login_password_input, this);

        etPassword = findViewById(R.id.et_password);
        ivDel = findViewById(R.id.iv_del);
        ivEye = findViewById(R.id.iv_eye);

        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//默认是密码
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear icon and keeps the normal font; any character shows
                // the icon and switches to bold.
                if (s == null || s.length() == 0) {
                    ivDel.setVisibility(View.GONE);
                    etPassword.setTypeface(Typeface.DEFAULT);
                } else {
                    ivDel.setVisibility(View.VISIBLE);
                    etPassword.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every change, typed or set in code, once a listener has been set;
                // changes made before that notify no one.
                if (editInputListener != null) {
                    editInputListener.onAfterInput();
                }
            }
        });
        ivDel.setOnClickListener(this);
        ivEye.setOnClickListener(this);
    }

    public void setEditInputListener(EditInputListener editInputListener) {
        this.editInputListener = editInputListener;
    }

    private EditInputListener editInputListener;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_eye) {
            // Selected means the password is visible. A tap on a selected eye masks the text again
            // with PasswordTransformationMethod, and a tap on an unselected eye reveals it with
            // HideReturnsTransformationMethod. Only the display changes, never the text itself.
            if (ivEye.isSelected()) {
                ivEye.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                ivEye.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (id == R.id.iv_del) {
            // setText runs the text watcher, which hides the clear icon and notifies the listener.
            etPassword.setText("");
        }
    }

    /**
     * Returns the real characters whether or not they are masked, untrimmed and possibly empty.
     */
    public String getPasswordText() {
        return etPassword.getText().toString();
    }

    public void clearInputFocus() {
        etPassword.clearFocus();
    }

    public void setInputFocus() {
        etPassword.requestFocus();
    }
}
