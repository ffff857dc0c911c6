/*
 * Tests the account book tab of MainActivity using helpers inherited from TabsTestBase. Each test
 * seeds books and bills on the server through the service, opens the main screen, then drives the
 * tab: income and expenditure switches, week, month, year and custom ranges, the book popup and
 * expandable bill rows. Several tests swap the stored loginToken between two accounts, so one
 * account owns a book and shares it with the other under chosen permissions. They then check what
 * the shared user may see or edit.
 */
package com.symezo.bookkeeping.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.accountbook.model.IncomeDetailedDTO;
import com.symezo.bookkeeping.common.ui.adapter.CommonRecyclerAdapter;
import com.symezo.bookkeeping.common.utils.TimeUtils;
import com.symezo.bookkeeping.home.TabsTestBase;
import com.symezo.bookkeeping.login.mmkv.LoginMMKV;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AccountBookFragTest extends TabsTestBase {

    /** Fills both date pickers of 自定义 (start y1-m1-d1, end y2-m2-d2; months from 0). */
    private static void customRange(Fragment book, int y1, int m1, int d1, int y2, int m2, int d2) {
        v(book, R.id.book_timesolt_tv).performClick();
        int[][] dates = {{y1, m1, d1}, {y2, m2, d2}};
        for (int i = 0; i < 2; i++) {
            // The first click opens the start picker, and confirming it opens the end picker. So
            // the latest dialog is read again on each pass, and its title shows which picker it
            // is.
            DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
            assertEquals(i == 0 ? "请选择开始时间" : "请选择结束时间", shadowOf(d).getTitle().toString());
            d.updateDate(dates[i][0], dates[i][1], dates[i][2]);
            d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            // Idles the main looper once, so the next picker, or the work that follows the end
            // date, can appear.
            await(() -> true);
        }
    }

    @Test
    public void listsBillsOfRangesAndEditsOne() throws Exception {
        login();
        int a = addBook("甲");
        addBill(a, true, "300", "生猪");
        addBill(a, true, "100", "仔猪");
        addBill(a, false, "40", "饲料");
        startMain();
        Fragment book = tab(1);
        // The week view lists income at first. The three bills therefore give two rows, 300 plus
        // 100, and a total of 400.0.
        await(() -> rows(book, R.id.book_rv) == 2);
        String[] week = TimeUtils.getFirstDayAndLastDayOfWeekArray("yyyy-MM-dd");
        assertEquals(week[0] + "至" + week[1], text(book, R.id.account_time_tv));
        assertEquals("400.0", text(book, R.id.account_book_tv));
        // Switching to expenditure and then to month leaves only the 40 feed bill.
        v(book, R.id.account_expenditure_tv).performClick();
        v(book, R.id.book_month_tv).performClick();
        await(() -> text(book, R.id.account_book_tv).equals("40.0"));
        assertEquals(1, rows(book, R.id.book_rv));
        v(book, R.id.account_income_tv).performClick();
        v(book, R.id.book_years_tv).performClick();
        await(() -> text(book, R.id.account_book_tv).equals("400.0"));
        // The range text is a 10-character start date, the one-character 至 and the end date. So
        // characters from 11 on are the year's last day.
        assertEquals(TimeUtils.getFirstDayAndLastDayOfYearArray("yyyy-MM-dd")[1], text(book, R.id.account_time_tv).substring(11));

        // a range with no bills, then one up to today
        customRange(book, 2020, 0, 1, 2020, 0, 31);
        // January 2020 precedes every bill seeded here, so the total drops to 0.0 and the empty
        // view replaces the list.
        await(() -> text(book, R.id.account_book_tv).equals("0.0"));
        assertEquals(View.VISIBLE, shown(book, R.id.empty_ll));
        assertEquals(0, rows(book, R.id.book_rv));
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Runs from 1 January to today, so both income bills fall inside. Months are 0-based here,
        // as Calendar.MONTH returns them.
        customRange(book, year, 0, 1, year, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        await(() -> rows(book, R.id.book_rv) == 2);
        assertEquals(year + "-01-01至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(book, R.id.account_time_tv));
        assertEquals("400.0", text(book, R.id.account_book_tv));

        // newest first: 仔猪 100, with its details from selectDetailedById
        RecyclerView rv = v(book, R.id.book_rv);
        View row = rv.getChildAt(0);
        row.findViewById(R.id.item_account_ll).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_account_book_details).getVisibility());
        // The details arrive after the click, so the price is awaited before the other fields are
        // read.
        await(() -> text(row, R.id.item_account_book_price).equals("12.5"));
        assertEquals("8.0", text(row, R.id.item_account_book_weight));
        assertEquals("老王", text(row, R.id.item_account_book_business));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_permissions_ll).getVisibility());
        TextView edit = row.findViewById(R.id.item_permissions_tv);
        TextView price = row.findViewById(R.id.item_account_book_price);
        // The first click switches the button to 保存 and enables the fields. The second click sends
        // the edit.
        edit.performClick();
        assertEquals("保存", edit.getText().toString());
        assertTrue(price.isEnabled());
        price.setText("15");
        CommonRecyclerAdapter adapter = (CommonRecyclerAdapter) rv.getAdapter();
        // Kept for an identity check. After the reload the first entry is a different object,
        // which is how the wait below knows the save finished.
        IncomeDetailedDTO bill = (IncomeDetailedDTO) adapter.getDataList().get(0);
        edit.performClick();
        await(() -> adapter.getDataList().size() == 2 && adapter.getDataList().get(0) != bill);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Reads the bill back from the server to prove the 15 unit price was stored, not only
        // shown.
        assertEquals(15.0, service().selectDetailedById(map("id", bill.getId() + "")).execute().body().getData().getUnit_price(), 0);
    }

    /** Picks book i in the account book tab's title popup. */
    private static void choose(Fragment book, int i) {
        v(book, R.id.book_title_ll).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's list fills after the click. Two rows means both books seeded by the only
        // caller have arrived.
        await(() -> ((RecyclerView) pop.getContentView()).getChildCount() == 2);
        ((RecyclerView) pop.getContentView()).getChildAt(i).findViewById(R.id.tv_pop_book_name).performClick();
        await(() -> true);
    }

    @Test
    public void switchingBookShowsItsWeek() throws Exception {
        login();
        addBook("甲");
        addBook("乙");
        startMain();
        Fragment book = tab(1);
        // Month is picked first, so the checks below can show that switching book resets the range
        // to week.
        v(book, R.id.book_month_tv).performClick();
        await(() -> true);
        choose(book, 1);
        assertEquals("乙", text(book, R.id.book_title_tv));
        String[] week = TimeUtils.getFirstDayAndLastDayOfWeekArray("yyyy-MM-dd");
        assertEquals(week[0] + "至" + week[1], text(book, R.id.account_time_tv));
        assertTrue(v(book, R.id.book_week_tv).isSelected());
        assertFalse(v(book, R.id.book_month_tv).isSelected());
    }

    @Test
    public void scrolledRowShowsTheDetailsOfItsNewBill() throws Exception {
        login();
        int a = addBook("甲");
        // older bills with a weight but no unit price, then the newest with both
        for (String type : new String[]{"0", "1"}) {
            // Twelve older bills of each type plus one newest make thirteen rows in each list.
            for (int i = 0; i < 12; i++) {
                service().insertBillDetailed(map("a_id", a + "", "bill_type", type, "name", "仔猪", "unit_price", "",
                        "unit", "", "weight", "3", "unit_weight", "斤", "total_price", "90", "bill_classify", "仔猪")).execute();
            }
            // "0".equals(type) makes the first pass add an income bill and the second an expense,
            // matching the bill_type of the twelve before it.
            addBill(a, "0".equals(type), "300", "生猪");
        }
        startMain();
        Fragment book = tab(1);
        // income first, then expenditure
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                v(book, R.id.account_expenditure_tv).performClick();
            }
            // Waits until the first row, the newest bill, shows its 12.5 price. That way the row
            // holds that bill's details before it is opened.
            await(() -> rows(book, R.id.book_rv) == 13 && detail(book, R.id.item_account_book_price).equals("12.5"));
            View opened = row(book);
            opened.findViewById(R.id.item_account_ll).performClick();
            RecyclerView rv = v(book, R.id.book_rv);
            // Scrolls in 40-pixel steps until the RecyclerView reuses the opened row's view for a
            // later position. It stops after 100 steps.
            for (int step = 0; step < 100 && rv.getChildAdapterPosition(opened) <= 0; step++) {
                rv.scrollBy(0, 40);
                await(() -> true);
            }
            // the row that showed the newest bill, open, now shows an older one: closed, with its details only
            assertTrue(rv.getChildAdapterPosition(opened) > 0);
            await(() -> text(opened, R.id.item_account_book_weight).equals("3.0"));
            // The empty price shows the reused row no longer carries the newest bill's 12.5.
            assertEquals("", text(opened, R.id.item_account_book_price));
            assertEquals("展开", text(opened, R.id.more_account_book));
        }
    }

    private static View row(Fragment book) {
        return ((RecyclerView) v(book, R.id.book_rv)).getChildAt(0);
    }

    /** A detail of the first row, or "" while the list has none. */
    private static String detail(Fragment book, int id) {
        return row(book) == null ? "" : text(row(book), id);
    }

    @Test
    public void refusedEditSaysSo() throws Exception {
        login();
        String owner = LoginMMKV.getMMKV().getString("loginToken", "");
        addBill(addBook("合养"), true, "60", "生猪");
        // login() stores the new account's token. So the owner's token is saved first and swapped
        // back in whenever the owner must call the server.
        String phone = login(), token = LoginMMKV.getMMKV().getString("loginToken", "");
        LoginMMKV.getMMKV().putString("loginToken", owner);
        // permissions 1 lets the bound phone edit bills. The test below uses 0, which hides the
        // edit row.
        service().addBind(map("phone", phone, "permissions", "1", "account_book_permissions", "0")).execute();
        LoginMMKV.getMMKV().putString("loginToken", token);
        startMain();
        Fragment book = tab(1);
        await(() -> rows(book, R.id.book_rv) == 1);
        row(book).findViewById(R.id.item_account_ll).performClick();
        TextView edit = row(book).findViewById(R.id.item_permissions_tv);
        assertEquals(View.VISIBLE, row(book).findViewById(R.id.item_permissions_ll).getVisibility());
        // the owner takes the right to edit away while the screen is open
        LoginMMKV.getMMKV().putString("loginToken", owner);
        // The owner's first bind is the one just made for the second phone.
        int bind = service().getBindArr(map()).execute().body().getData().get(0).getId();
        service().updatePermissions(map("id", bind + "", "permissions", "0", "account_book_permissions", "0")).execute();
        LoginMMKV.getMMKV().putString("loginToken", token);
        // Two clicks: the first enters edit mode, and the second asks the server to save, which
        // the revoked permission now refuses.
        edit.performClick();
        edit.performClick();
        await(() -> "没有修改权限".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharedBookWithoutEditPermissionHidesEditRow() throws Exception {
        login();
        String owner = LoginMMKV.getMMKV().getString("loginToken", "");
        addBill(addBook("合养"), false, "60", "饲料");
        String phone = login(), token = LoginMMKV.getMMKV().getString("loginToken", "");
        LoginMMKV.getMMKV().putString("loginToken", owner);
        // permissions 0 leaves the bound phone able to view the shared book but not edit it.
        service().addBind(map("phone", phone, "permissions", "0", "account_book_permissions", "0")).execute();
        LoginMMKV.getMMKV().putString("loginToken", token);
        startMain();
        Fragment book = tab(1);
        // The only bill is an expense, so the expenditure list must be chosen before a row
        // appears.
        v(book, R.id.account_expenditure_tv).performClick();
        await(() -> rows(book, R.id.book_rv) == 1);
        View row = ((RecyclerView) v(book, R.id.book_rv)).getChildAt(0);
        row.findViewById(R.id.item_account_ll).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_account_book_details).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_permissions_ll).getVisibility());
    }
}
