/*
 * Drives the home tab of MainActivity over a fixed set of books and bills. It checks the figures,
 * book switching through the popup and the sticky BookNameEventbus, adding a book through
 * BookAddDialog, folding of the lists, and clearing on logout. homeWithBooks stores the data
 * through the service before startMain, so the first load already sees all three books. The other
 * tabs are reached through tab() from TabsTestBase.
 */
package com.symezo.bookkeeping.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.utils.LunarUtil;
import com.symezo.bookkeeping.home.eventbus.BookNameEventbus;
import com.symezo.bookkeeping.home.model.AccountBookArrBean;
import com.symezo.bookkeeping.login.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomePageFragTest extends TabsTestBase {

    /** Book 甲: income 300, 100 and 50.5 in three categories, expenditure 100 in one; 乙: expenditure 20; 丙: none. */
    private Fragment homeWithBooks() throws Exception {
        // Logs in before adding books and bills, and starts MainActivity only once they exist, so
        // its first load finds them.
        login();
        int a = addBook("甲");
        addBill(a, true, "300", "生猪");
        addBill(a, true, "100", "仔猪");
        addBill(a, true, "50.5", "粪肥");
        addBill(a, false, "100", "饲料");
        addBill(addBook("乙"), false, "20", "兽药");
        addBook("丙");
        startMain();
        Fragment home = tab(0);
        // The figures are in once home_profit holds more than one character.
        await(() -> text(home, R.id.home_profit).length() > 1);
        return home;
    }

    @Test
    public void showsFirstBookFiguresSwitchesAndAddsBooks() throws Exception {
        Fragment home = homeWithBooks();
        assertEquals("甲", text(home, R.id.home_bookkeep_tv));
        // Income is 300 + 100 + 50.5 = 450.5 and expenditure is 100, so profit is 350.5, which the
        // home page shows with two decimals while the totals keep one.
        assertEquals("￥450.5", text(home, R.id.home_total_tv));
        assertEquals("￥100.0", text(home, R.id.home_expenditure_tv));
        assertEquals("￥350.50", text(home, R.id.home_profit));
        // Every bill was written during the test, so week, month and year income all equal the
        // full 450.5.
        for (int id : new int[]{R.id.home_week_income, R.id.home_month_income, R.id.home_years_income}) {
            assertEquals("450.5", text(home, id));
        }
        assertEquals("100.0", text(home, R.id.home_years_expenditure));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(home, R.id.home_time_tv));
        assertEquals("农历" + LunarUtil.getToday(), text(home, R.id.home_time1_tv));
        // There are three books and three income categories, yet each list shows two rows while
        // folded.
        assertEquals(2, rows(home, R.id.home_trend_rv));
        assertEquals(2, rows(home, R.id.home_income_rl));
        View row = ((RecyclerView) v(home, R.id.home_trend_rv)).getChildAt(0);
        row.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));

        v(home, R.id.home_bookkeep_ll).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Waits for the popup's list to hold one row per book; row 1 is 乙.
        await(() -> ((RecyclerView) pop.getContentView()).getChildCount() == 3);
        ((RecyclerView) pop.getContentView()).getChildAt(1).findViewById(R.id.tv_pop_book_name).performClick();
        await(() -> text(home, R.id.home_expenditure_tv).equals("￥20.0"));
        assertEquals("乙", text(home, R.id.home_bookkeep_tv));
        // 乙 has only the 20 expenditure, so profit is 0 − 20 = −20.00.
        assertEquals("￥-20.00", text(home, R.id.home_profit));
        // leaving the screen and coming back loads the books again and keeps 乙
        BookNameEventbus chosen = EventBus.getDefault().getStickyEvent(BookNameEventbus.class);
        mainController.pause().stop().start().resume();
        // The restart should post a new BookNameEventbus, so the wait compares by reference
        // against the event held before.
        await(() -> EventBus.getDefault().getStickyEvent(BookNameEventbus.class) != chosen);
        assertEquals("乙", text(home, R.id.home_bookkeep_tv));

        v(home, R.id.home_bookkeep_add).performClick();
        await(() -> true);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("BookAddDialog");
        ((EditText) dialog.requireView().findViewById(R.id.add_name)).setText("丁");
        dialog.requireView().findViewById(R.id.tv_add_agree).performClick();
        // The new book 丁 has no bills, so the home tab switches to it and shows expenditure ￥0.0.
        await(() -> text(home, R.id.home_bookkeep_tv).equals("丁") && text(home, R.id.home_expenditure_tv).equals("￥0.0"));
        // Adding shows two different toasts: showedToast finds the first anywhere in the toast
        // history, while the second is the latest.
        assertTrue(ShadowToast.showedToast("添加成功"));
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsCollapseToTwoRowsOnlyWhenLonger() throws Exception {
        Fragment home = homeWithBooks();
        // three books in the trend: two rows, 展开 all, 收起 two again
        int[] counts = {3, 2};
        // The first click unfolds the trend list to all three books and the second folds it back
        // to two, leaving the label on its unfold text.
        for (int n : counts) {
            v(home, R.id.more_trend_ll).performClick();
            assertEquals(n, rows(home, R.id.home_trend_rv));
        }
        assertEquals("展开", text(home, R.id.more_trend));
        // one expenditure category: the same row either way
        for (int n : counts) {
            v(home, R.id.more_expenditure_ll).performClick();
            assertEquals(1, rows(home, R.id.home_expenditure_rl));
        }
    }

    @Test
    public void unknownBookIdKeepsEveryTabOnItsBook() throws Exception {
        Fragment home = homeWithBooks(), book = tab(1), stats = tab(3);
        await(() -> text(stats, R.id.book_title_tv).equals("甲"));
        List<AccountBookArrBean> list = EventBus.getDefault().getStickyEvent(BookNameEventbus.class).getList();
        // The known id of 乙 comes first and 99999 second, so the second round checks that an id
        // matching no book leaves all three tabs on 乙.
        for (int id : new int[]{list.get(1).getId(), 99999}) {
            EventBus.getDefault().postSticky(new BookNameEventbus(list, id));
            await(() -> true);
            assertEquals("乙", text(book, R.id.book_title_tv));
            assertEquals("乙", text(stats, R.id.book_title_tv));
            assertEquals("乙", text(home, R.id.home_bookkeep_tv));
        }
    }

    @Test
    public void logoutClearsAllThreeTabs() throws Exception {
        Fragment home = homeWithBooks();
        Fragment book = tab(1), stats = tab(3);
        // The book and statistics lists are filled first, so their emptying after logout can be
        // seen.
        await(() -> rows(book, R.id.book_rv) == 3 && rows(stats, R.id.statistics_rv) == 3);
        // Item 4 is the mine page; signing out opens an AppAlertDialog, and its confirm button
        // completes the logout.
        tab(4).requireView().findViewById(R.id.mine_sign_out).performClick();
        await(() -> true);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AppAlertDialog");
        dialog.requireView().findViewById(R.id.tv_alert_confirm).performClick();
        await(() -> true);
        assertEquals("请登录", text(home, R.id.home_bookkeep_tv));
        assertEquals("￥", text(home, R.id.home_total_tv));
        for (int id : new int[]{R.id.home_trend_rv, R.id.home_income_rl, R.id.home_expenditure_rl}) {
            assertEquals(0, rows(home, id));
        }
        // Both the book tab and the statistics tab show the login prompt as title and show their
        // empty view.
        for (Fragment f : new Fragment[]{book, stats}) {
            assertEquals("请登录", text(f, R.id.book_title_tv));
            assertEquals(View.VISIBLE, shown(f, R.id.empty_ll));
        }
        assertEquals(0, rows(book, R.id.book_rv));
        assertEquals(0, rows(stats, R.id.statistics_rv));
        // Goes back to home before clicking the book name, which when logged out starts
        // LoginActivity.
        tab(0);
        v(home, R.id.home_bookkeep_ll).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
