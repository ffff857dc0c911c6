/*
 * Draws a small ring chart of a percentage. Drawing goes in four steps: a base circle, then a pie
 * sector that starts at the top and sweeps clockwise in proportion to percent, then an inner
 * circle that covers the sector's centre, and finally the value as centred text. The percent and
 * the radius can come from XML attributes. The percent, the arc colour and the inner colour can
 * also be set from code, and both colours are stored as strings and parsed on each draw.
 */
package com.symezo.bookkeeping.statistics.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.utils.DensityUtil;

public class PercentCircleView extends View {
    /**
     * Read as a value out of 100: 25 gives a sweep of 25 / 100 × 360 = 90 degrees.
     */
    private float percent;

    /**
     * Outer circle radius in pixels, 25 when the layout gives no pcv_radius.
     */
    private int circleRadius;
    private Paint bigCirPaint;
    private Paint smallCirPaint;
    private Paint arcPaint;
    private Paint textPaint;

    /**
     * Colour strings for the sector and the inner circle, parsed with Color.parseColor in onDraw,
     * so a string it can't parse throws while drawing, not in the setter.
     */
    private String arcColor = "#000000";
    private String smallColor = "#000000";

    public PercentCircleView(Context context) {
        super(context);
        init(context, null);
    }

    public PercentCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PercentCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setSmallColor(String smallColor) {
        this.smallColor = smallColor;
        invalidate();
    }

    /**
     * This setter does not call invalidate, so the new colour appears at the next redraw, such as
     * the one that setPercent or setSmallColor requests.
     */
    public void setArcColor(String arcColor) {
        this.arcColor = arcColor;
    }

    private void init(Context context, AttributeSet attrs) {
        // attrs is null from the one-argument constructor, and the default values below then
        // apply.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.PercentCircleView);
        percent= a.getFloat(R.styleable.PercentCircleView_pcv_percent,0);
        circleRadius= a.getDimensionPixelSize(R.styleable.PercentCircleView_pcv_radius,25);

        textPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.black));
        textPaint.setTextSize(DensityUtil.sp2px(12));
        textPaint.setAntiAlias(true);

        bigCirPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
        bigCirPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bigCirPaint.setAntiAlias(true);
        bigCirPaint.setColor(ContextCompat.getColor(context, R.color.color_E3F0E3));

        smallCirPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
        smallCirPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        smallCirPaint.setAntiAlias(true);

        arcPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        arcPaint.setAntiAlias(true);

        // Returns the TypedArray once both attributes are read; it must not be used after this.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int x = getWidth();
        int y = getHeight();

        // Before layout the size is zero, and nothing is drawn.
        if (x != 0 && y != 0) {
            arcPaint.setColor(Color.parseColor(arcColor));
            smallCirPaint.setColor(Color.parseColor(smallColor));

            float cx = getWidth()/2f;
            float cy = getHeight()/2f;
            // Width of the visible band: the inner circle has a radius 4dp smaller than the outer
            // one.
            float ringWidth = DensityUtil.dip2px(4);
            float sweepAngle = percent / 100 * 360;

            Paint.FontMetricsInt fmi =textPaint.getFontMetricsInt();
            // Centres the text vertically, since top is negative: for a height of 100 with top −30
            // and bottom 8, the baseline is (100 − 8 + 30) / 2 = 61.
            int baseline =(y -fmi.bottom-fmi.top)/2;
            // The label uses the float's string form, so setPercent(0) shows 0.0% and 33.33 shows
            // 33.33%.
            float textWidth=textPaint.measureText(percent +"%");

            // Order matters. The sector covers the big circle, the small circle then hides the
            // sector inside circleRadius minus 4dp, and the text is drawn on top.
            canvas.drawCircle(cx,cy,circleRadius, bigCirPaint);
            // The sector's oval is the whole view rectangle, not the circle of circleRadius, and
            // the start angle −90 places its edge at the top.
            canvas.drawArc(0, 0, x, y, -90, sweepAngle, true, arcPaint);
            canvas.drawCircle(cx,cy,circleRadius -ringWidth, smallCirPaint);
            // Shifting left by half the measured width centres the label on cx.
            canvas.drawText(percent +"%", cx -(textWidth/2), baseline, textPaint);
        }
    }

}
