/*
 * Checks the statistics tab: one row per income category with its total and share, a switch to
 * another book through a sticky event, and the empty view for a type with no bills. TabsTestBase's
 * helpers add the books and bills, start the main screen and return the tab's fragment, and rows,
 * shown, text and v read its views.
 */
package com.symezo.bookkeeping.statistics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.home.TabsTestBase;
import com.symezo.bookkeeping.home.eventbus.BookNameEventbus;
import com.symezo.bookkeeping.home.model.AccountBookArrBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class StatisticsFragTest extends TabsTestBase {

    @Test
    public void showsCategorySharesOrEmptyView() throws Exception {
        login();
        int a = addBook("甲");
        addBill(a, true, "200", "生猪");
        addBill(a, true, "100", "生猪");
        addBill(a, true, "100", "仔猪");
        startMain();
        Fragment stats = tab(3);
        // Three bills in two categories group into two rows.
        await(() -> rows(stats, R.id.statistics_rv) == 2);
        assertEquals(View.VISIBLE, shown(stats, R.id.statistics_rv));
        assertEquals(View.GONE, shown(stats, R.id.empty_ll));
        RecyclerView rv = v(stats, R.id.statistics_rv);
        // 生猪 has 200 + 100 = 300 of the 400 total, so 75.0 percent; 仔猪 has 100, so 25.0; the
        // larger share comes first.
        String[][] expected = {{"生猪", "￥ 300.0", "75.0"}, {"仔猪", "￥ 100.0", "25.0"}};
        for (int i = 0; i < 2; i++) {
            View row = rv.getChildAt(i);
            assertEquals(expected[i][0], text(row, R.id.item_statistics_name));
            assertEquals(expected[i][1], text(row, R.id.item_statistics_num));
            // The share is read by reflection from the chart view's percent field.
            float percent = ReflectionHelpers.getField(row.findViewById(R.id.item_statistics_pcv), "percent");
            assertEquals(expected[i][2], percent + "");
            // Drawing each row runs the chart's draw code with that percent.
            row.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        }
        // a book whose only income is 0: the same row shows its own 0 and no share
        int zero = addBook("乙");
        addBill(zero, true, "0", "仔猪");
        List<AccountBookArrBean> books = service().getAccountBookArr().execute().body().getJSONArray("data").toJavaList(AccountBookArrBean.class);
        // Posting the sticky event with the new book's id makes the open tab switch to that book
        // without restarting.
        EventBus.getDefault().postSticky(new BookNameEventbus(books, zero));
        await(() -> text(stats, R.id.book_title_tv).equals("乙") && rows(stats, R.id.statistics_rv) == 1);
        await(() -> text(rv.getChildAt(0), R.id.item_statistics_num).equals("￥ 0.0"));
        // A delta of 0 demands exactly 0f for a book whose income total is 0.
        assertEquals(0f, (float) ReflectionHelpers.getField(rv.getChildAt(0).findViewById(R.id.item_statistics_pcv), "percent"), 0);
        // no expenditure in this book
        v(stats, R.id.statistics_expenditure_tv).performClick();
        await(() -> shown(stats, R.id.empty_ll) == View.VISIBLE);
        assertEquals(View.GONE, shown(stats, R.id.statistics_rv));
    }
}
