/*
 * Draws a labeled horizontal bar with the title at the left edge, a flat bar whose length is a
 * percent of the remaining width, and the value with a "%" sign just after the bar. Inputs come
 * from the hcv_* attributes or from the setters, each of which invalidates. Every position is
 * recomputed in onDraw from the current size and the measured text widths.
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

import java.math.BigDecimal;

public class HorizontalChartView extends View {

    private String title = "";//Chart parameters
    private String mColor = "";//Rectangular color
    private float percent = 0f;//Proportion of parameters
    private Paint paint_percent_font;
    private Paint paint_plan;//Draw for percentage
    private Paint paint_font;
    private int rectSize = 12;
    private int top = 0;//Top margin
    private int bottom = 0;

    public HorizontalChartView(Context context) {
        super(context);
        init(context, null);
    }

    public HorizontalChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setColor(String mColor) {
        this.mColor = mColor;
        invalidate();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalChartView);
        // Without the attribute the title stays "", so drawing can measure it.
        if (typedArray.hasValue(R.styleable.HorizontalChartView_hcv_title)) title = typedArray.getString(R.styleable.HorizontalChartView_hcv_title);
        mColor = typedArray.getString(R.styleable.HorizontalChartView_hcv_color);
        // These integers are treated as dp and converted to pixels; they inset the bar from the
        // top and bottom.
        top = DensityUtil.dip2px(typedArray.getInt(R.styleable.HorizontalChartView_hcv_top, 0));
        bottom = DensityUtil.dip2px(typedArray.getInt(R.styleable.HorizontalChartView_hcv_bottom, 0));
        percent = typedArray.getFloat(R.styleable.HorizontalChartView_hcv_percent, 0);
        rectSize = typedArray.getDimensionPixelSize(R.styleable.HorizontalChartView_hcv_textSize, 12);

        paint_font = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_font.setColor(ContextCompat.getColor(context, R.color.black));
        paint_font.setTextSize(rectSize);
        paint_font.setAntiAlias(true);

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
        Paint.FontMetricsInt fontMetrics_font = paint_font.getFontMetricsInt();
        // This centers the title vertically; because FontMetricsInt.top is negative, h=40, top=-11
        // and bottom=3 give a baseline of 24.
        int baseline_font = (h - fontMetrics_font.bottom - fontMetrics_font.top) / 2;
        canvas.drawText(title, 0, baseline_font, paint_font);

        Paint.FontMetricsInt fontMetrics_percent = paint_percent_font.getFontMetricsInt();
        int baseline_percent = (h - fontMetrics_percent.bottom - fontMetrics_percent.top) / 2;
        // The bar starts one margin after the title's measured width, so a longer title leaves
        // less room for the bar.
        float lineLeft = paint_font.measureText(title);//Line left margin
        float margin = DensityUtil.dip2px(10);
        // The value is rounded half up to two decimals and printed as a double, so 33.333 becomes
        // "33.33" and 50 becomes "50.0". new BigDecimal(float) works from the float's exact binary
        // value.
        String p = "" + new BigDecimal(percent).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        //Line right margin
        float lineRight = (w - lineLeft - paint_percent_font.measureText(p + "%") - margin * 2) * percent / 100 + lineLeft + margin;
        //draw rect
        RectF rectf_plan = new RectF(lineLeft + margin, top, lineRight, h - bottom);
        // Example: with w=400, an 80px title, 60px percent text and a 30px margin, 200px are
        // available. A percent of 25 runs the bar from 110 to 160, and the text starts at 190. At
        // 100 the text ends exactly at 400.
        canvas.drawRect(rectf_plan, paint_plan);
        //draw text(percent)
        canvas.drawText(p + "%", rectf_plan.right + margin, baseline_percent, paint_percent_font);
    }
}
