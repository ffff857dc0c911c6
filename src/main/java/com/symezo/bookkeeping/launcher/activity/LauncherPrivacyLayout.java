/*
 * Consent panel with a tick box, a text line holding two clickable document links, and agree and
 * cancel buttons. initPrivacyLayout must be called before use, because it inflates the content and
 * finds the views that onClick relies on. A click on the tick box toggles the selected state of
 * both the box and the agree button. Agree and cancel are passed to the registered listener, and
 * agree carries whether the box is ticked.
 */
package com.symezo.bookkeeping.launcher.activity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.utils.SpanUtils;
import com.symezo.bookkeeping.login.LoginManager;

public class LauncherPrivacyLayout extends FrameLayout implements View.OnClickListener {

    private ImageView ivAcceptCircle;
    private TextView tvSeePrivacy;
    private TextView tvAgreeBt;
    private TextView tvCancelBt;

    private OnPrivacyListener onPrivacyListener;

    /**
     * Agree is reported even when the box is unticked, so the caller decides how to handle that
     * case.
     */
    public interface OnPrivacyListener {
        void onClickAgree(boolean isAgreePrivacy);

        void onClickCancel();
    }

    public LauncherPrivacyLayout(Context context) {
        super(context);
    }

    public LauncherPrivacyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LauncherPrivacyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initPrivacyLayout() {
        // Clearing first lets initPrivacyLayout run again without stacking a second copy of the
        // content.
        removeAllViews();

        Context context = getContext();
        // Inflating with this view as root attaches the merge layout's children directly to the
        // frame.
        LayoutInflater.from(context).inflate(R.layout.merge_launcher_privacy, this);

        ivAcceptCircle = findViewById(R.id.iv_accept_circle);
        ivAcceptCircle.setOnClickListener(this);

        tvSeePrivacy = findViewById(R.id.tv_see_privacy);
        int blue = getResources().getColor(R.color.color_057dff);
        // The two bracketed titles each get a blue click span that opens their page in the in-app
        // web screen built by LoginManager.
        SpanUtils.with(tvSeePrivacy).append("查看并同意").append("《隐私政策》")
                .setClickSpan(blue, false, new OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        Intent webIntent = LoginManager.INSTANCE.getCommonWebIntent(context, "http://203.0.113.10:1099/#/");
                        context.startActivity(webIntent);
                    }
                }).append("及").append("《服务协议》")
                .setClickSpan(blue, false, new OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        Intent webIntent = LoginManager.INSTANCE.getCommonWebIntent(context, "http://203.0.113.10:1099/#/pages/userAgreement/userAgreement");
                        context.startActivity(webIntent);
                    }
                }).create();

        tvAgreeBt = findViewById(R.id.tv_agree_bt);
        tvAgreeBt.setOnClickListener(this);
        tvCancelBt = findViewById(R.id.tv_cancel_bt);
        tvCancelBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_accept_circle) {
            // The agree button's selected state is kept equal to the box's, and the box's state is
            // the value agree reports.
            if (ivAcceptCircle.isSelected()) {
                ivAcceptCircle.setSelected(false);
                tvAgreeBt.setSelected(false);
            } else {
                ivAcceptCircle.setSelected(true);
                tvAgreeBt.setSelected(true);
            }
        } else if (vId == R.id.tv_agree_bt) {
            if (onPrivacyListener != null) {
                onPrivacyListener.onClickAgree(ivAcceptCircle.isSelected());
            }
        } else if (vId == R.id.tv_cancel_bt) {
            if (onPrivacyListener != null) {
                onPrivacyListener.onClickCancel();
            }
        }
    }

    public void setOnPrivacyListener(OnPrivacyListener onPrivacyListener) {
        this.onPrivacyListener = onPrivacyListener;
    }
}
