/*
 * Draws an optional solid bar across the bottom edge. Each setter stores one setting and calls
 * invalidate so the next draw uses it, and dispatchDraw paints the bar from the stored values
 * after the children are drawn.
 */
package com.symezo.bookkeeping.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that can draw a line along its bottom edge, over its children.
 */
public class LineFrameLayout extends FrameLayout {
    private final Paint linePaint = new Paint();
    private boolean lineBottom;
    /**
     * Starts at 0, a fully transparent colour, so the bar stays invisible until setLineColor is
     * called.
     */
    private int lineColor;
    private int lineWidth;

    public LineFrameLayout(Context context) {
        super(context);
    }

    public LineFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLineBottom(boolean lineBottom) {
        this.lineBottom = lineBottom;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    /**
     * Line thickness in pixels.
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineBottom && lineWidth > 0) {
            linePaint.setColor(lineColor);
            // Fills the bottom lineWidth rows: with a height of 100 and a lineWidth of 3, the band
            // runs from y 97 to 100 across the full width.
            canvas.drawRect(0, getHeight() - lineWidth, getWidth(), getHeight(), linePaint);
        }
    }
}
