/*
 * Lets tab tests store books and bills through the app's service and drive MainActivity. startMain
 * builds and resumes the activity. tab() clicks a bottom bar item and fetches its fragment by tag.
 * The small view helpers read text, visibility and adapter sizes from a fragment's view. tab() and
 * the instance fields can be used only after startMain.
 */
package com.symezo.bookkeeping.home;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.AppTestBase;
import com.symezo.bookkeeping.MainActivity;
import com.symezo.bookkeeping.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.TreeMap;

/** Books and bills stored through the app's service, and the tabs of MainActivity. */
public abstract class TabsTestBase extends AppTestBase {
    /**
     * Four tags for five bar items: tab() maps items 0 and 1 to themselves and items 3 and 4 to
     * tags 2 and 3, so item 2 has no tag of its own.
     */
    protected static final String[] TAGS = {"page_home", "page_book", "page_statistics", "page_mine"};
    protected MainActivity main;
    protected ActivityController<MainActivity> mainController;

    /** A parameter map from keys and values in turn. */
    protected static TreeMap<String, String> map(String... kv) {
        TreeMap<String, String> m = new TreeMap<>();
        // Keys and values alternate, so an odd count throws on kv[i + 1], and a repeated key keeps
        // its last value.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    protected static int addBook(String name) throws Exception {
        // Reads the new book's id from the response's data field; callers pass that id as a_id to
        // addBill.
        return service().addAccountBook(map("name", name, "feed_name", "玉米", "variety", "黑猪"))
                .execute().body().getInteger("data");
    }

    /** A bill with the fields WriteActivity sends. */
    protected static void addBill(int book, boolean income, String total, String classify) throws Exception {
        // bill_type is 0 for income and 1 for expenditure; the other fields are fixed, and only
        // the total and the category vary.
        service().insertBillDetailed(map("a_id", book + "", "bill_type", income ? "0" : "1", "name", classify,
                "unit_price", "12.5", "unit", "斤", "weight", "8", "unit_weight", "斤", "total_price", total,
                "merchant_name", "老王", "remarks", "", "bill_classify", classify)).execute();
    }

    protected void startMain() {
        // The controller is kept so tests can pause, stop and resume this same activity.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    /** Clicks bottom bar item i (0 首页, 1 账本, 2 记账, 3 统计, 4 我的) and returns the page shown. */
    protected Fragment tab(int i) {
        RecyclerView bar = main.findViewById(R.id.rv_main_tab);
        bar.getChildAt(i).performClick();
        await(() -> true);
        // For example, tab(3) looks up TAGS[2], the statistics page, and tab(2) falls on TAGS[1].
        return main.getSupportFragmentManager().findFragmentByTag(TAGS[i < 2 ? i : i - 1]);
    }

    protected static <T extends View> T v(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    protected static String text(Fragment f, int id) {
        return text(f.requireView(), id);
    }

    protected static String text(View v, int id) {
        // Casts to TextView, so an id naming any other view type throws here.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static int shown(Fragment f, int id) {
        return v(f, id).getVisibility();
    }

    protected static int rows(Fragment f, int id) {
        RecyclerView rv = v(f, id);
        // Counts adapter items, not laid-out children, so the result does not depend on how many
        // rows are on screen.
        return rv.getAdapter().getItemCount();
    }
}
