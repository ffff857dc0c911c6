/*
 * Builds the app's custom views from Robolectric attribute sets and checks that the attributes
 * took effect. Each view goes through draw(), which measures it at exactly 400px wide and at most
 * 80px high, lays it out and paints it onto a bitmap. Most calls only prove that a view draws
 * without throwing. The title height, the loading width and one chart bar's right edge are checked
 * by number.
 */
package com.symezo.bookkeeping.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.symezo.bookkeeping.AppTestBase;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.home.adapter.TrendViewHolder;
import com.symezo.bookkeeping.home.model.bill.BookBillDTO;
import com.symezo.bookkeeping.statistics.widget.PercentCircleView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WidgetsTest extends AppTestBase {

    @Test
    public void widgetsTakeTheirAttributesAndDraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // atl_showBack false should hide the back icon, and a right text should show tv_right
        // while the right image stays hidden.
        AttributeSet titleAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.atl_titleText, "账本")
                .addAttribute(R.attr.atl_showBack, "false")
                .addAttribute(R.attr.atl_rightText, "保存").build();
        AppTitleLayout title = new AppTitleLayout(activity, titleAttrs);
        assertEquals("账本", title.getTvTitle().getText().toString());
        assertEquals(View.GONE, title.findViewById(R.id.iv_back).getVisibility());
        TextView right = title.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("保存", right.getText().toString());
        assertEquals(View.GONE, title.getRightIv().getVisibility());
        draw(title);
        // The title measures to the dp_48 dimension, which fits inside the 80px ceiling that
        // draw() allows.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.dp_48), title.getHeight());

        AppLoadingLayout loading = new AppLoadingLayout(activity, null);
        draw(loading);
        // draw() asks for exactly 400px, yet the expected width is dp_100, so the loading layout
        // sets its own width when measured.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.dp_100), loading.getWidth());

        draw(new ChartView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cv_percent, "50").addAttribute(R.attr.cv_color, "#DD5C66")
                .addAttribute(R.attr.cv_title, "收入").addAttribute(R.attr.cv_top, "2").build()));
        draw(new HorizontalChartView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hcv_percent, "30").addAttribute(R.attr.hcv_color, "#608F66")
                .addAttribute(R.attr.hcv_title, "饲料").build()));
        // without a title or colour the charts still draw
        draw(new ChartView(activity));
        draw(new HorizontalChartView(activity));
        // cv_percent counts to 100 as setPercent does: 50 fills half of the 380px the bar may use
        ChartView half = new ChartView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cv_percent, "50").build());
        draw(half);
        RectF[] bar = new RectF[1];
        // An anonymous Canvas whose drawRoundRect records the rectangle instead of painting it;
        // the array holds the rectangle because the inner class can only capture a final local.
        half.draw(new Canvas(Bitmap.createBitmap(400, 80, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                bar[0] = rect;
            }
        });
        // Half of 380px is 190, so a right edge of 200, within 1px, puts the bar's start 10px in.
        assertEquals(200, bar[0].right, 1);
        draw(new PercentCircleView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pcv_percent, "25").addAttribute(R.attr.pcv_radius, "20dp").build()));
        // the home trend row, bound as the home page binds it: its two bars take their colours from XML
        View row = LayoutInflater.from(activity).inflate(R.layout.item_trend, null);
        TrendViewHolder holder = new TrendViewHolder(row);
        holder.initViews(row);
        BookBillDTO bill = new BookBillDTO();
        bill.setBookName("春季鸭");
        bill.setIncome(300.0);
        bill.setExpenditure(100.0);
        holder.initData(bill);
        draw(row);
    }

    /**
     * Any height over 80px is cut to 80 by the AT_MOST spec, and the bitmap matches that 400 by 80
     * box.
     */
    private static void draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(400, 80, Bitmap.Config.ARGB_8888)));
    }
}
