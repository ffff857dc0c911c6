/*
 * Builds a title bar from an inflated layout holding a back icon, a title text, a right icon and a
 * right text. init reads the atl_* attributes, finds the four children and makes this class their
 * click listener. It then replays every attribute through the setters, so XML and code take the
 * same path. onClick maps the clicked child's id to a TYPE_* code for the registered
 * OnTitleClickListener. onMeasure fixes the height to the default bar height plus the status bar
 * height that setFullScreen stores alongside a matching top padding.
 */
package com.symezo.bookkeeping.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.utils.StatusBarUtils;

public class AppTitleLayout extends LineFrameLayout implements View.OnClickListener {

    /**
     * These codes are passed to OnTitleClickListener.onClick, so callers can tell which control
     * was tapped without comparing view ids.
     */
    public static final int TYPE_BACK = 0;//Title back page
    public static final int TYPE_RIGHT = 1;//Title the right button
    public static final int TYPE_RIGHT_TV = 2;//Title the right text button

    private Drawable rightDrawable;//Right side of the title picture
    private String textRight;
    private boolean showBack;//Whether to display the return button
    private boolean titleBold;//Whether the title font bold
    private String titleText;
    private boolean showBottomLine;//Whether to display the bottom line

    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivRight;
    private TextView tvRight;

    private OnTitleClickListener onTitleClickListener;
    private int defaultHeight;
    private boolean isFullScreen;
    private int statusBarHeight;

    public AppTitleLayout(Context context) {
        super(context);
        init(context, null);
    }

    public AppTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AppTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The TypedArray is read and recycled before inflating, and the setters run last because they
     * use the child views found just above. The back button and bottom line default to shown; bold
     * and full screen default to off.
     */
    private void init(Context context, AttributeSet attrs) {
        defaultHeight = getResources().getDimensionPixelSize(R.dimen.dp_48);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppTitleLayout);
        titleText = typedArray.getString(R.styleable.AppTitleLayout_atl_titleText);
        titleBold = typedArray.getBoolean(R.styleable.AppTitleLayout_atl_titleBold, false);
        showBack = typedArray.getBoolean(R.styleable.AppTitleLayout_atl_showBack, true);
        rightDrawable = typedArray.getDrawable(R.styleable.AppTitleLayout_atl_rightDrawable);
        showBottomLine = typedArray.getBoolean(R.styleable.AppTitleLayout_atl_showBottomLine, true);
        textRight = typedArray.getString(R.styleable.AppTitleLayout_atl_rightText);
        isFullScreen = typedArray.getBoolean(R.styleable.AppTitleLayout_atl_fullScreen, false);
        typedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.merge_app_title, this);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivRight = findViewById(R.id.iv_right);
        tvRight = findViewById(R.id.tv_right);

        ivBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        setTitleText(titleText);
        setTitleBold(titleBold);
        setShowBack(showBack);
        setRightDrawable(rightDrawable);
        setShowBottomLine(showBottomLine);
        setTvRight(textRight);
        setFullScreen(isFullScreen);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored, so the bar is always exactly defaultHeight plus
        // statusBarHeight. For example, a 144px default with a 60px status bar gives 204px, and
        // the 60px top padding keeps the children in the lower 144px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(defaultHeight + statusBarHeight, MeasureSpec.EXACTLY));
    }


    /**
     * A null title leaves the current text as it is rather than clearing it.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
        if (tvTitle != null && titleText != null) {
            tvTitle.setText(titleText);
        }
    }

    /**
     * Only true changes the typeface; false records the flag but leaves the current typeface on
     * the view.
     */
    public void setTitleBold(boolean titleBold) {
        this.titleBold = titleBold;
        if (tvTitle != null && titleBold) {
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
        if (ivBack != null) {
            ivBack.setVisibility(showBack ? VISIBLE : GONE);
        }
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
        if (ivRight != null) {
            if (rightDrawable != null) {
                ivRight.setVisibility(VISIBLE);
                ivRight.setImageDrawable(rightDrawable);
            } else {
                ivRight.setVisibility(GONE);
            }
        }
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
        // The color_e5e5e5 color and dp_1 width are applied again each time the line is enabled.
        // invalidate redraws so the change shows without a layout pass.
        if (showBottomLine) {
            setLineBottom(true);
            setLineColor(getResources().getColor(R.color.color_e5e5e5));
            setLineWidth(getResources().getDimensionPixelSize(R.dimen.dp_1));
        } else {
            setLineBottom(false);
        }
        invalidate();
    }

    /**
     * This is private and called only from init after the child views are found, so it uses
     * tvRight without a null check. Null or empty text hides the right text button.
     */
    private void setTvRight(String tvRight) {
        textRight = tvRight;
        if (!TextUtils.isEmpty(tvRight)) {
            this.tvRight.setVisibility(VISIBLE);
            this.tvRight.setText(tvRight);
        } else {
            this.tvRight.setVisibility(GONE);
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is ignored. Clicks on the title text match none of the
        // branches, so the listener is not called for them.
        if (onTitleClickListener != null) {
            int id = v.getId();
            if (id == R.id.iv_back) {
                onTitleClickListener.onClick(AppTitleLayout.TYPE_BACK, v);
            } else if (id == R.id.iv_right) {
                onTitleClickListener.onClick(AppTitleLayout.TYPE_RIGHT, v);
            } else if (id == R.id.tv_right) {
                onTitleClickListener.onClick(AppTitleLayout.TYPE_RIGHT_TV, v);
            }
        }
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        // This returns early if called before the child views exist, but the flag is still stored.
        if (ivBack == null) {
            return;
        }
        if (fullScreen) {
            // onMeasure reads statusBarHeight, so the requestLayout below is needed for the new
            // height to take effect.
            statusBarHeight = StatusBarUtils.getStatusBarHeight();
            setPadding(0, statusBarHeight, 0, 0);
        } else {
            statusBarHeight = 0;
            setPadding(0, 0, 0, 0);
        }
        requestLayout();
    }

    public ImageView getRightIv() {
        return ivRight;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public interface OnTitleClickListener {
        void onClick(int type, View view);
    }
}
