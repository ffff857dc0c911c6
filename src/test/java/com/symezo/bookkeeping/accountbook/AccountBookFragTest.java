package com.symezo.bookkeeping.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.view.View;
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
            DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
            assertEquals(i == 0 ? "请选择开始时间" : "请选择结束时间", shadowOf(d).getTitle().toString());
            d.updateDate(dates[i][0], dates[i][1], dates[i][2]);
            d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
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
        await(() -> rows(book, R.id.book_rv) == 2);
        String[] week = TimeUtils.getFirstDayAndLastDayOfDay1("yyyy-MM-dd");
        assertEquals(week[0] + "至" + week[1], text(book, R.id.account_time_tv));
        assertEquals("400.0", text(book, R.id.account_book_tv));
        v(book, R.id.account_expenditure_tv).performClick();
        v(book, R.id.book_month_tv).performClick();
        await(() -> text(book, R.id.account_book_tv).equals("40.0"));
        assertEquals(1, rows(book, R.id.book_rv));
        v(book, R.id.account_income_tv).performClick();
        v(book, R.id.book_years_tv).performClick();
        await(() -> text(book, R.id.account_book_tv).equals("400.0"));
        assertEquals(TimeUtils.getFirstDayAndLastDayOfYear1("yyyy-MM-dd")[1], text(book, R.id.account_time_tv).substring(11));

        // a range with no bills, then one up to today
        customRange(book, 2020, 0, 1, 2020, 0, 31);
        await(() -> text(book, R.id.account_book_tv).equals("0.0"));
        assertEquals(View.VISIBLE, shown(book, R.id.empty_ll));
        assertEquals(0, rows(book, R.id.book_rv));
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        customRange(book, year, 0, 1, year, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        await(() -> rows(book, R.id.book_rv) == 2);
        assertEquals(year + "-01-01至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(book, R.id.account_time_tv));
        assertEquals("400.0", text(book, R.id.account_book_tv));

        // newest first: 仔猪 100, with its details from selectDetailedById
        RecyclerView rv = v(book, R.id.book_rv);
        View row = rv.getChildAt(0);
        row.findViewById(R.id.item_account_ll).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_account_book_details).getVisibility());
        await(() -> text(row, R.id.item_account_book_price).equals("12.5"));
        assertEquals("8.0", text(row, R.id.item_account_book_weight));
        assertEquals("老王", text(row, R.id.item_account_book_business));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_permissions_ll).getVisibility());
        TextView edit = row.findViewById(R.id.item_permissions_tv);
        TextView price = row.findViewById(R.id.item_account_book_price);
        edit.performClick();
        assertEquals("保存", edit.getText().toString());
        assertTrue(price.isEnabled());
        price.setText("15");
        CommonRecyclerAdapter adapter = (CommonRecyclerAdapter) rv.getAdapter();
        IncomeDetailedDTO bill = (IncomeDetailedDTO) adapter.getDataList().get(0);
        edit.performClick();
        await(() -> adapter.getDataList().size() == 2 && adapter.getDataList().get(0) != bill);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(15.0, service().selectDetailedById(map("id", bill.getId() + "")).execute().body().getData().getUnit_price(), 0);
    }

    @Test
    public void sharedBookWithoutEditPermissionHidesEditRow() throws Exception {
        login();
        String owner = LoginMMKV.getMMKV().getString("loginToken", "");
        addBill(addBook("合养"), false, "60", "饲料");
        String phone = login(), token = LoginMMKV.getMMKV().getString("loginToken", "");
        LoginMMKV.getMMKV().putString("loginToken", owner);
        service().addBind(map("phone", phone, "permissions", "0", "account_book_permissions", "0")).execute();
        LoginMMKV.getMMKV().putString("loginToken", token);
        startMain();
        Fragment book = tab(1);
        v(book, R.id.account_expenditure_tv).performClick();
        await(() -> rows(book, R.id.book_rv) == 1);
        View row = ((RecyclerView) v(book, R.id.book_rv)).getChildAt(0);
        row.findViewById(R.id.item_account_ll).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_account_book_details).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_permissions_ll).getVisibility());
    }
}
