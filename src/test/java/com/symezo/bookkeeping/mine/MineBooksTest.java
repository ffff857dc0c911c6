/*
 * Drives the screens that end, list and share account books, checking both the views and, through
 * direct service() calls, what the server stored. Each test logs in, seeds books or bills through
 * service(), builds an activity with Robolectric, then uses list() to wait until the RecyclerView
 * holds the expected row count before reading row texts. Taps that open dialogs go through
 * shown(), which idles the main looper so the dialog fragment is attached before its view is read.
 * The sharing test swaps the stored login token between two accounts, so the order of those puts
 * decides whose data each service call sees.
 */
package com.symezo.bookkeeping.mine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.symezo.bookkeeping.AppTestBase;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.dialog.AppAlertDialog;
import com.symezo.bookkeeping.login.mmkv.LoginMMKV;
import com.symezo.bookkeeping.mine.activity.EndBookActivity;
import com.symezo.bookkeeping.mine.activity.EndHistoryActivity;
import com.symezo.bookkeeping.mine.activity.ShareBookActivity;
import com.symezo.bookkeeping.mine.dialog.ShareBookDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

public class MineBooksTest extends AppTestBase {

    /**
     * Builds a sorted request map from alternating key and value arguments, e.g. map("id", "7")
     * gives {id=7}. An odd count throws ArrayIndexOutOfBoundsException on the last key, and a
     * repeated key keeps its later value.
     */
    private static TreeMap<String, String> map(String... pairs) {
        TreeMap<String, String> map = new TreeMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Creates a book with a fixed variety and returns the response's data field as text; the "" +
     * turns a null data into "null" rather than throwing.
     */
    private static String addBook(String name) throws Exception {
        return "" + service().addAccountBook(map("name", name, "variety", "白羽鸡")).execute().body().get("data");
    }

    /** The list of the screen, once the server's answer has shown it or the empty view. */
    private static RecyclerView list(FragmentActivity activity, int id, int rows) {
        RecyclerView rv = activity.findViewById(id);
        // An empty list gives no row count to wait for, so zero rows means waiting for the list to
        // be hidden; otherwise it waits until exactly that many rows are laid out.
        await(() -> rows == 0 ? rv.getVisibility() == View.GONE : rv.getChildCount() == rows);
        // The empty view must be visible exactly when no rows are expected.
        assertEquals(rows == 0, activity.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
        return rv;
    }

    /**
     * Reads a TextView inside the laid-out child at that index, so only rows currently attached to
     * the RecyclerView can be read.
     */
    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static View shown(View inActivity, Class<?> type) {
        // Idling runs any pending fragment transaction, so the dialog is attached before it is
        // looked up in the view's activity; the view's context must be the FragmentActivity
        // itself.
        shadowOf(getMainLooper()).idle();
        return dialog((FragmentActivity) inActivity.getContext(), type).requireView();
    }

    /** Taps the first row's view, then confirms the alert, which must ask this. */
    private static void confirm(RecyclerView rv, int id, String question) {
        // Only the first row is tapped, so callers must have their target book at index 0.
        rv.getChildAt(0).findViewById(id).performClick();
        View alert = shown(rv, AppAlertDialog.class);
        assertEquals(question, ((TextView) alert.findViewById(R.id.tv_alert_content)).getText().toString());
        alert.findViewById(R.id.tv_alert_confirm).performClick();
    }

    @Test
    public void closesOpenBooksAfterConfirm() throws Exception {
        login();
        addBook("一号鸡舍");
        EndBookActivity activity = Robolectric.buildActivity(EndBookActivity.class).setup().get();
        // A freshly added book is open, so it is the single row on the end-book screen.
        RecyclerView rv = list(activity, R.id.over_rv, 1);
        assertEquals("一号鸡舍", text(rv, 0, R.id.item_end_book_title));
        assertEquals("白羽鸡", text(rv, 0, R.id.item_end_book_variety));
        confirm(rv, R.id.del_end_book, "是否结束当前记账?");
        // After the confirm, the ended book leaves this list, which then shows its empty view.
        list(activity, R.id.over_rv, 0);

        // On this screen the end_history view starts the history screen rather than ending
        // anything.
        activity.findViewById(R.id.end_history).performClick();
        assertEquals(EndHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closedBooksShowTotalsAndDates() throws Exception {
        login();
        // Before any book is ended the history screen shows its empty view.
        list(Robolectric.buildActivity(EndHistoryActivity.class).setup().get(), R.id.end_history_rl, 0);
        String book = addBook("三号鸡舍");
        // bill_type 0 counts as income and 1 as expenditure, as the 收入 and 支出 lines asserted below
        // show.
        service().insertBillDetailed(map("a_id", book, "bill_type", "0", "name", "鸡", "total_price", "120.5")).execute();
        service().insertBillDetailed(map("a_id", book, "bill_type", "1", "name", "料", "total_price", "40")).execute();
        service().endAccountBook(map("id", book)).execute();
        // A new activity is built because the first one already loaded its empty list.
        RecyclerView rv = list(Robolectric.buildActivity(EndHistoryActivity.class).setup().get(), R.id.end_history_rl, 1);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("三号鸡舍", text(rv, 0, R.id.item_end_book_title));
        assertEquals("收入 ￥120.5", text(rv, 0, R.id.item_end_book_income));
        // The stored "40" shows as 40.0, so amounts are formatted as floating values.
        assertEquals("支出 ￥40.0", text(rv, 0, R.id.item_end_book_expenditure));
        // The book was created and ended within this test, so both its start and end dates are
        // today.
        assertEquals(today, text(rv, 0, R.id.del_start_book));
        assertEquals(today, text(rv, 0, R.id.del_end_book));
    }

    @Test
    public void sharesBooksWithAnotherNumber() throws Exception {
        // Each login makes a new account; the token after each is kept so the test can later act
        // as either one.
        String friend = login();
        String friendToken = LoginMMKV.getMMKV().getString("loginToken", "");
        login();
        String ownerToken = LoginMMKV.getMMKV().getString("loginToken", "");
        String book = addBook("四号鸡舍");
        ShareBookActivity activity = Robolectric.buildActivity(ShareBookActivity.class).setup().get();
        // The owner has shared nothing yet, so the share list starts empty.
        RecyclerView rv = list(activity, R.id.over_rv, 0);
        // On the share screen the end_history view opens the dialog for adding a shared number.
        activity.findViewById(R.id.end_history).performClick();
        View add = shown(rv, ShareBookDialog.class);
        ((EditText) add.findViewById(R.id.share_phone)).setText("1380013800");
        add.findViewById(R.id.tv_add_agree).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.share_phone)).setText(friend);
        // Toggling the edit option before agreeing gives the friend the right shown as 可修改账单明细.
        add.findViewById(R.id.iv_edit_share).performClick();
        add.findViewById(R.id.tv_add_agree).performClick();
        list(activity, R.id.over_rv, 1);
        assertEquals(friend, text(rv, 0, R.id.item_end_book_title));
        assertEquals("可修改账单明细", text(rv, 0, R.id.item_end_book_variety));

        rv.getChildAt(0).findViewById(R.id.edit_end_book).performClick();
        View edit = shown(rv, ShareBookDialog.class);
        // The edit dialog locks the phone field, since an existing share keeps its number.
        assertFalse(edit.findViewById(R.id.share_phone).isEnabled());
        // Toggling the end option adds the second right, and the row's text changes once the
        // server answers.
        edit.findViewById(R.id.iv_end_share).performClick();
        edit.findViewById(R.id.tv_add_agree).performClick();
        await(() -> text(rv, 0, R.id.item_end_book_variety).equals("可修改账单明细并且可结束记账"));

        // Acting as the friend: the shared book comes first in the friend's list with permissions
        // 1 and isBind 1, and is also returned as the friend's current book.
        LoginMMKV.getMMKV().putString("loginToken", friendToken);
        JSONObject shared = service().getAccountBookArr().execute().body().getJSONArray("data").getJSONObject(0);
        assertEquals(book + " 1 1", shared.get("id") + " " + shared.get("permissions") + " " + shared.get("isBind"));
        assertEquals(book, "" + service().getAccountBook(map()).execute().body().getData().get(0).getId());
        // The owner's token is put back, so the end-share confirm is sent with the owner's
        // session.
        LoginMMKV.getMMKV().putString("loginToken", ownerToken);
        confirm(rv, R.id.del_end_book, "是否结束共享记账?");
        list(activity, R.id.over_rv, 0);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void rightsTextForEachPairOfFlags() throws Exception {
        login();
        String[] phones = new String[4];
        for (int i = 0; i < 4; i++) {
            phones[i] = newPhone();
            // i / 2 and i % 2 give the flag pairs (0,0), (0,1), (1,0), (1,1) for i = 0..3; e.g. i
            // = 2 sends permissions 1 and account_book_permissions 0, which row 2 must show as
            // 可修改账单明细.
            service().addBind(map("phone", phones[i], "permissions", "" + i / 2,
                    "account_book_permissions", "" + i % 2)).execute();
        }
        RecyclerView rv = list(Robolectric.buildActivity(ShareBookActivity.class).setup().get(), R.id.over_rv, 4);
        String[] texts = {"只可新增", "可结束记账", "可修改账单明细", "可修改账单明细并且可结束记账"};
        // Rows are matched by index, so the list must keep the order in which the numbers were
        // added.
        for (int i = 0; i < 4; i++) {
            assertEquals(phones[i] + " " + texts[i],
                    text(rv, i, R.id.item_end_book_title) + " " + text(rv, i, R.id.item_end_book_variety));
        }
    }
}
