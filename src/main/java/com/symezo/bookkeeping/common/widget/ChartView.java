/*
 * Draws a single rounded bar whose length is a percentage of the space left after a left inset, an
 * equal right inset and the label's width. The label is drawn just after the bar's end. Title,
 * color, percent, text size and top/bottom insets come from the cv_* attributes. Each setter
 * changes one of these and invalidates so the view redraws.
 */
package com.symezo.bookkeeping.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.utils.DensityUtil;

public class ChartView extends View {

    private String title = "";//Chart parameters
    private String mColor = "000000";//Rectangular color
    private float percent = 0;//Proportion of parameters
    private Paint paint_percent_font;
    private Paint paint_plan;//Draw for percentage
    private int rectSize = 12;
    private int top = 0;//Top margin
    private int bottom = 0;

    public ChartView(Context context) {
        super(context);
        init(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    /**
     * The string is parsed with Color.parseColor at draw time, so it must be a form that method
     * accepts. A null or empty value keeps the paint's previous color.
     */
    public void setColor(String mColor) {
        this.mColor = mColor;
        invalidate();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    /**
     * This has the same effect as setTitle.
     */
    public void setText(String text) {
        this.title = text;
        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
        // Without the attribute the title stays "", so drawing can measure it.
        if (typedArray.hasValue(R.styleable.ChartView_cv_title)) title = typedArray.getString(R.styleable.ChartView_cv_title);
        mColor = typedArray.getString(R.styleable.ChartView_cv_color);
        // cv_top and cv_bottom are read as plain integers and converted from dp to pixels; they
        // inset the bar from the top and bottom edges.
        top = DensityUtil.dip2px(typedArray.getInt(R.styleable.ChartView_cv_top, 0));
        bottom = DensityUtil.dip2px(typedArray.getInt(R.styleable.ChartView_cv_bottom, 0));
        // Kept in 0–100 units like setPercent's argument; onDraw divides by 100.
        percent = typedArray.getFloat(R.styleable.ChartView_cv_percent, 0);
        // This is the label's text size in pixels, and it is 12px when the attribute is absent.
        rectSize = typedArray.getDimensionPixelSize(R.styleable.ChartView_cv_textSize, 12);

        paint_percent_font = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_percent_font.setColor(ContextCompat.getColor(context, R.color.black));
        paint_percent_font.setTextSize(rectSize);
        paint_percent_font.setAntiAlias(true);
        paint_plan = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_plan.setStyle(Paint.Style.FILL_AND_STROKE);
        paint_plan.setAntiAlias(true);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (!TextUtils.isEmpty(mColor)) {
            paint_plan.setColor(Color.parseColor(mColor));
        }
        Paint.FontMetricsInt fontMetrics = paint_percent_font.getFontMetricsInt();
        // FontMetricsInt.top is negative, so this centers the text vertically: h=40, top=-11 and
        // bottom=3 give (40-3+11)/2=24.
        int baseline_percent = (h - fontMetrics.bottom - fontMetrics.top) / 2;
        float p = (percent) / 100;
        float lineLeft = DensityUtil.dip2px(10);
        // Example: if 10dp is 30px, with w=300 and a 60px title, 300-60-60=180px are left for the
        // bar. A percent of 50 then puts the bar's right edge at 30+90=120, where the label
        // starts.
        float lineRight = lineLeft + (w - paint_percent_font.measureText(title) - lineLeft * 2) * p;
        //draw rect
        RectF rectf_plan = new RectF(lineLeft, top, lineRight, h - bottom);
        float rx = DensityUtil.dip2px(2.5f);
        float ry = DensityUtil.dip2px(2.5f);
        // At 100 or more, the bar is stretched to the label's start so the label ends at the
        // view's right edge; in the same example the edge moves to 240 instead of 210. Without
        // this, values above 100 would push the label past the view.
        if (percent >= 100) {
            //line right leaves room for the title only
            rectf_plan = new RectF(lineLeft, top, w - paint_percent_font.measureText(title), h - bottom);
        }
        canvas.drawRoundRect(rectf_plan, rx, ry, paint_plan);
        canvas.drawText(title, rectf_plan.right, baseline_percent, paint_percent_font);
    }
}
