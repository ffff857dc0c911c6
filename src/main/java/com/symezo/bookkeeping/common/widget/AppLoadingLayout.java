/*
 * Shows a centered, vertical loading indicator. init inflates a layout with an image and a caption
 * into this LinearLayout, and starts the image's drawable if it is animatable. setLoadingText
 * shows or hides the caption. onMeasure falls back to a fixed square size whenever the parent does
 * not give exact bounds on both axes.
 */
package com.symezo.bookkeeping.common.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symezo.bookkeeping.R;

public class AppLoadingLayout extends LinearLayout {
    private ImageView ivLoading;
    private TextView tvLoading;
    private int widthOrHeight;

    public AppLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public AppLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each constructor calls this once, and the animation is started only here, so a drawable set
     * on the image later is not started by this class.
     */
    public void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        widthOrHeight = getResources().getDimensionPixelSize(R.dimen.dp_100);
        LayoutInflater.from(context).inflate(R.layout.merge_app_loading, this);
        ivLoading = findViewById(R.id.iv_loading);
        tvLoading = findViewById(R.id.tv_loading);
        Drawable drawable = ivLoading.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void setLoadingText(String text) {
        if (tvLoading == null) {
            return;
        }
        // Null or empty text hides the caption with GONE, so it takes no space and the image stays
        // centered on its own.
        if (TextUtils.isEmpty(text)) {
            tvLoading.setVisibility(GONE);
        } else {
            tvLoading.setVisibility(VISIBLE);
            tvLoading.setText(text);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The given specs are kept only when both axes are EXACTLY. For example, a wrap_content
        // width with a match_parent height replaces both specs with the R.dimen.dp_100 size, which
        // gives a square.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthOrHeight, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(widthOrHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
