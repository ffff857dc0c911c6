/*
 * Tests the bill entry screen reached from the main screen's 记账 tab: category lists by type,
 * adding and deleting categories, unit popups, the field checks on save, switching books, and the
 * calculator. openWrite() logs in, adds books and income categories through service(), builds
 * MainActivity, waits for the home tab to show the first book, taps tab 2 and builds a
 * WriteActivity from the started intent. It fills main, writeIntent and bookIds, so each test
 * calls it first. Saved bills are checked on the server through getBillDetailed for today's date.
 */
package com.symezo.bookkeeping.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.symezo.bookkeeping.write.CalculateActivityTest.history;
import static com.symezo.bookkeeping.write.CalculateActivityTest.press;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.symezo.bookkeeping.AppTestBase;
import com.symezo.bookkeeping.MainActivity;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.accountbook.model.IncomeDetailedDTO;
import com.symezo.bookkeeping.home.model.AccountBookArrBean;
import com.symezo.bookkeeping.write.activity.CalculateActivity;
import com.symezo.bookkeeping.write.activity.WriteActivity;
import com.symezo.bookkeeping.write.mmkv.CalculateMMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class WriteActivityTest extends AppTestBase {
    /**
     * Kept as a controller so tests can pause, stop and resume the main screen around the write
     * screen.
     */
    private ActivityController<MainActivity> main;
    private Intent writeIntent;
    /**
     * Holds the ids of at most two books; openWrite() with more names would throw.
     */
    private final int[] bookIds = new int[2];

    private static TreeMap<String, String> map(String... kv) {
        TreeMap<String, String> m = new TreeMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Logs in, adds books and income categories, opens the write screen through 记账. */
    private WriteActivity openWrite(String[] books, String... categories) throws Exception {
        login();
        for (int i = 0; i < books.length; i++) {
            JSONObject r = service().addAccountBook(map("name", books[i], "feed_name", "猪", "variety", "")).execute().body();
            // The data field of the add response is the new book's id.
            bookIds[i] = r.getInteger("data");
        }
        for (String c : categories) {
            service().addClassify(map("type", "0", "classify_name", c)).execute();
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView homeBook = main.get().findViewById(R.id.home_bookkeep_tv);
        // Waiting for the home title ensures books are loaded before the 记账 tab passes the current
        // one on.
        await(() -> books[0].equals(homeBook.getText().toString()));
        tab(2).performClick();
        writeIntent = shadowOf(main.get()).getNextStartedActivity();
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class, writeIntent).setup().get();
        // The list holds one row per income category plus the add tile.
        await(() -> rv(write).getAdapter().getItemCount() == categories.length + 1);
        return write;
    }

    private View tab(int i) {
        return ((RecyclerView) main.get().findViewById(R.id.rv_main_tab)).getChildAt(i);
    }

    private static RecyclerView rv(WriteActivity a) {
        return a.findViewById(R.id.write_rv);
    }

    private static View item(WriteActivity a, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // would throw here.
        return rv(a).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(WriteActivity a, int position) {
        return ((TextView) item(a, position, R.id.item_write_tv)).getText().toString();
    }

    private static String shown(WriteActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popupItem(String text) {
        // The popup's content must be a ViewGroup whose children are all TextViews; an item that
        // no child matches fails the test.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ViewGroup list = (ViewGroup) pop.getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = (TextView) list.getChildAt(i);
            if (v.getText().toString().equals(text)) {
                return v;
            }
        }
        throw new AssertionError("no popup item " + text);
    }

    private static void click(WriteActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void type(WriteActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private List<IncomeDetailedDTO> incomeOf(int book) throws Exception {
        // Both dates are today, so only bills saved during this test are returned.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return service().getBillDetailed(map("a_id", book + "", "start_date", today, "end_date", today))
                .execute().body().getData().getIncomeDetailed();
    }

    @Test
    public void writeEntryOpensWriteScreenForCurrentBook() throws Exception {
        WriteActivity write = openWrite(new String[]{"一号栏"});
        assertEquals(WriteActivity.class.getName(), writeIntent.getComponent().getClassName());
        // The intent carries the current book, serialized under "bean".
        assertEquals(bookIds[0], ((AccountBookArrBean) writeIntent.getSerializableExtra("bean")).getId());
        assertEquals("一号栏", shown(write, R.id.book_title_tv));
    }

    @Test
    public void categoriesLoadByTypeAddDeleteAndSelect() throws Exception {
        WriteActivity write = openWrite(new String[]{"一号栏"}, "玉米");
        // This expenditure category is added after the income list has loaded, so it appears only
        // after switching type.
        service().addClassify(map("type", "1", "classify_name", "兽药")).execute();
        RecyclerView rv = rv(write);
        assertEquals("玉米", text(write, 0));
        assertEquals(View.VISIBLE, item(write, 1, R.id.item_write_add).getVisibility());

        click(write, R.id.write_expenditure_tv);
        // One expenditure category plus the add tile makes 2 rows.
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("兽药", text(write, 0));
        click(write, R.id.write_income_tv);
        await(() -> rv.getAdapter().getItemCount() == 2);

        // A blank name is not sent; a non-blank one is added as income and the list reloads.
        for (String name : new String[]{"  ", "饲料"}) {
            // The last position is always the add tile, which opens the WriteDialog fragment.
            item(write, rv.getAdapter().getItemCount() - 1, R.id.item_write_add).performClick();
            idle();
            View dialog = write.getSupportFragmentManager().findFragmentByTag("WriteDialog").getView();
            ((EditText) dialog.findViewById(R.id.et_write_content)).setText(name);
            dialog.findViewById(R.id.tv_write_confirm).performClick();
        }
        // The blank name was skipped, so the list is 玉米, 饲料 and the tile (3 rows), and the server
        // holds 2 income categories.
        await(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(2, service().getClassify(map("type", "0")).execute().body().getData().size());
        assertEquals("饲料", text(write, 1));

        // Delete mode relabels the button 完成 and shows delete icons on category rows, not on the
        // add tile at index 2.
        click(write, R.id.tv_del);
        assertEquals("完成", shown(write, R.id.tv_del));
        assertEquals(View.VISIBLE, item(write, 0, R.id.item_write_del_iv).getVisibility());
        assertEquals(View.GONE, item(write, 2, R.id.item_write_del_iv).getVisibility());
        // Deleting 饲料 leaves 玉米 and the tile, both in the list and on the server.
        item(write, 1, R.id.item_write_del_iv).performClick();
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(1, service().getClassify(map("type", "0")).execute().body().getData().size());
        assertEquals(View.VISIBLE, item(write, 0, R.id.item_write_del_iv).getVisibility());

        // Tapping again leaves delete mode and hides the icons.
        click(write, R.id.tv_del);
        assertEquals("删除", shown(write, R.id.tv_del));
        assertEquals(View.GONE, item(write, 0, R.id.item_write_del_iv).getVisibility());
        // the add tile's row, drawn where 饲料 was before, chooses no category
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        type(write, R.id.write_name_et, "卖猪");
        type(write, R.id.write_money_et, "5");
        click(write, R.id.write_save_tv);
        // The add tile does not count as a choice, so saving is refused.
        assertEquals("请选择账单分类，若没有请创建分类", ShadowToast.getTextOfLatestToast());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // A chosen category's text turns white.
        assertEquals(ContextCompat.getColor(write, R.color.color_white),
                ((TextView) item(write, 0, R.id.item_write_tv)).getCurrentTextColor());
    }

    @Test
    public void unitPopupsSetTheirFields() throws Exception {
        WriteActivity write = openWrite(new String[]{"一号栏"});
        // Each popup sets only its own field; choosing the weight unit leaves the price unit as 头.
        click(write, R.id.rl_unit);
        popupItem("头").performClick();
        assertEquals("头", shown(write, R.id.write_price_unit_tv));
        click(write, R.id.rl_weight_unit);
        popupItem("公斤").performClick();
        assertEquals("公斤", shown(write, R.id.write_weight_unit_tv));
        assertEquals("头", shown(write, R.id.write_price_unit_tv));
    }

    @Test
    public void saveChecksFieldsThenStoresBillShownInTabs() throws Exception {
        WriteActivity write = openWrite(new String[]{"一号栏"}, "出栏");
        // The main screen is paused and stopped while the write screen is on top, so its later
        // start and resume can show the new total.
        main.pause().stop();
        click(write, R.id.write_save_tv);
        // Checks run in order: name, then amount, then category, each with its own toast.
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        type(write, R.id.write_name_et, "卖猪");
        click(write, R.id.write_save_tv);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(write, R.id.write_money_et, "1200.5");
        click(write, R.id.write_save_tv);
        assertEquals("请选择账单分类，若没有请创建分类", ShadowToast.getTextOfLatestToast());
        rv(write).findViewHolderForAdapterPosition(0).itemView.performClick();
        click(write, R.id.write_save_tv);
        // A complete save finishes the write screen once the server answers.
        await(write::isFinishing);

        List<IncomeDetailedDTO> bills = incomeOf(bookIds[0]);
        assertEquals("卖猪", bills.get(0).getName());
        main.start().resume();
        TextView homeTotal = main.get().findViewById(R.id.home_total_tv);
        // The home tab shows the saved amount as the total.
        await(() -> homeTotal.getText().toString().equals("￥1200.5"));
        tab(1).performClick();
        // The book tab may still be loading its views, so the wait also covers the view being
        // absent.
        await(() -> main.get().findViewById(R.id.account_book_tv) != null
                && ((TextView) main.get().findViewById(R.id.account_book_tv)).getText().toString().equals("1200.5"));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.book_rv).getVisibility());
    }

    @Test
    public void switchingTypeDropsTheChosenCategory() throws Exception {
        WriteActivity write = openWrite(new String[]{"一号栏"}, "卖猪");
        // An income category is chosen, then the type switches to expenditure, whose list holds
        // only the add tile.
        rv(write).findViewHolderForAdapterPosition(0).itemView.performClick();
        click(write, R.id.write_expenditure_tv);
        await(() -> rv(write).getAdapter().getItemCount() == 1);
        type(write, R.id.write_name_et, "饲料");
        type(write, R.id.write_money_et, "50");
        click(write, R.id.write_save_tv);
        // The earlier choice is dropped, so the save is refused and no bill of either type is
        // stored.
        assertEquals("请选择账单分类，若没有请创建分类", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(service().getBillDetailed(map("a_id", bookIds[0] + "", "start_date", today, "end_date", today))
                .execute().body().getData().getExpenditureDetailed().isEmpty());
        assertTrue(incomeOf(bookIds[0]).isEmpty());
    }

    @Test
    public void titleSwitchesBookAndSavesToIt() throws Exception {
        WriteActivity write = openWrite(new String[]{"一号栏", "二号栏"}, "出栏");
        // The title opens a popup listing the user's books.
        click(write, R.id.book_title_ll);
        popupItem("二号栏").performClick();
        idle();
        assertEquals("二号栏", shown(write, R.id.book_title_tv));

        type(write, R.id.write_name_et, "卖猪");
        type(write, R.id.write_money_et, "300");
        rv(write).findViewHolderForAdapterPosition(0).itemView.performClick();
        click(write, R.id.write_save_tv);
        await(write::isFinishing);
        // The bill is stored under the second book only.
        assertEquals(1, incomeOf(bookIds[1]).size());
        assertTrue(incomeOf(bookIds[0]).isEmpty());
    }

    @Test
    public void keyboardOpensCalculatorThatKeepsLastCalculation() throws Exception {
        WriteActivity write = openWrite(new String[]{"一号栏"});
        click(write, R.id.write_keyboard);
        // The keyboard button starts the calculator; the same intent is reused to rebuild it
        // below.
        Intent next = shadowOf(write).getNextStartedActivity();
        assertEquals(CalculateActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<CalculateActivity> calc = Robolectric.buildActivity(CalculateActivity.class, next).setup();
        // 123 then a delete shows 12, and C clears it to 0.
        assertEquals("12", press(calc.get(), "123D"));
        assertEquals("0", press(calc.get(), "C"));
        // 8÷2 = 4 and 1×3 = 3, then 4−3+5 = 6.
        assertEquals("6", press(calc.get(), "8÷2\u22121×3+5="));
        // The expression is stored without "=", next to its result.
        assertEquals("8÷2\u22121×3+5", CalculateMMKV.getMMKV().getString(CalculateMMKV.HISTORY_EXPRESSION, ""));
        assertEquals("6", CalculateMMKV.getMMKV().getString(CalculateMMKV.HISTORY_RESULT, ""));
        calc.pause().stop().destroy();

        // A new calculator shows the stored calculation with "=" and goes on from its result: 6+4
        // = 10.
        CalculateActivity again = Robolectric.buildActivity(CalculateActivity.class, next).setup().get();
        assertEquals("8÷2\u22121×3+5=", history(again));
        assertEquals("10", press(again, "+4="));
    }
}
