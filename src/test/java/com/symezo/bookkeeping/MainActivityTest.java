/*
 * Drives MainActivity's bottom tab bar under Robolectric and checks three things: which page
 * fragment is visible, which tab icon is highlighted, and where the centre tab leads. The centre
 * tab, at bar position 2, opens LoginActivity while logged out. Once logged in it opens
 * WriteActivity with the current book. Before clicking, the second test logs in, creates a book
 * through the service and waits for the sticky BookNameEventbus.
 */
package com.symezo.bookkeeping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.accountbook.activity.AccountBookFrag;
import com.symezo.bookkeeping.home.activity.HomePageFrag;
import com.symezo.bookkeeping.home.eventbus.BookNameEventbus;
import com.symezo.bookkeeping.home.model.AccountBookArrBean;
import com.symezo.bookkeeping.login.activity.LoginActivity;
import com.symezo.bookkeeping.login.eventbus.LoginoutEventBus;
import com.symezo.bookkeeping.mine.activity.MineFrag;
import com.symezo.bookkeeping.statistics.activity.StatisticsFrag;
import com.symezo.bookkeeping.write.activity.WriteActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MainActivityTest extends AppTestBase {

    @Test
    public void tabsSwitchPagesAndWriteAsksLoginWhenLoggedOut() {
        // left by the launcher for a logged-out user; each page takes it as it is made
        EventBus.getDefault().postSticky(new LoginoutEventBus());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView bar = activity.findViewById(R.id.rv_main_tab);
        // Bar position 2 is the write button, not a page. The four pages therefore sit at 0, 1, 3
        // and 4 and pair index by index with the pages array.
        int[] positions = {0, 1, 3, 4};
        Class<?>[] pages = {HomePageFrag.class, AccountBookFrag.class, StatisticsFrag.class, MineFrag.class};
        // Walks from the last tab back to the first, so the loop ends on the home page, which the
        // icon checks below depend on.
        for (int i = 3; i >= 0; i--) {
            bar.getChildAt(positions[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<Class<?>> shown = new ArrayList<>();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    shown.add(f.getClass());
                }
            }
            // Only visible fragments are counted, so this requires exactly one page shown after
            // each click.
            assertEquals(1, shown.size());
            assertEquals(pages[i], shown.get(0));
        }
        ImageView home = bar.getChildAt(0).findViewById(R.id.iv_tab);
        ImageView book = bar.getChildAt(1).findViewById(R.id.iv_tab);
        // With the loop finished on home, home must show its selected icon and the book tab its
        // normal one.
        assertEquals(R.drawable.icon_tab_home_select, shadowOf(home.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_tab_book_normal, shadowOf(book.getDrawable()).getCreatedFromResId());

        bar.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void writeOpensWithCurrentBookWhenLoggedIn() throws Exception {
        login();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("name", "春季鸭");
        map.put("feed_name", "张三");
        map.put("variety", "鸭");
        service().addAccountBook(map).execute();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for a sticky BookNameEventbus before tapping write. The intent's bean must carry
        // the book just created, 春季鸭.
        await(() -> EventBus.getDefault().getStickyEvent(BookNameEventbus.class) != null);

        RecyclerView bar = activity.findViewById(R.id.rv_main_tab);
        bar.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("春季鸭", ((AccountBookArrBean) next.getSerializableExtra("bean")).getName());
    }
}
