package com.symezo.bookkeeping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.accountbook.activity.AccountBookFrag;
import com.symezo.bookkeeping.common.toast.AppToast;
import com.symezo.bookkeeping.common.ui.activity.BaseActivity;
import com.symezo.bookkeeping.common.ui.adapter.CommonRecyclerAdapter;
import com.symezo.bookkeeping.common.widget.HomeTabInfo;
import com.symezo.bookkeeping.common.widget.HomeTabInfoViewHolder;
import com.symezo.bookkeeping.fragment.HomeTabPageHolder;
import com.symezo.bookkeeping.home.activity.HomePageFrag;
import com.symezo.bookkeeping.home.eventbus.BookNameEventbus;
import com.symezo.bookkeeping.home.model.AccountBookArrBean;
import com.symezo.bookkeeping.login.activity.LoginActivity;
import com.symezo.bookkeeping.mine.activity.MineFrag;
import com.symezo.bookkeeping.statistics.activity.StatisticsFrag;
import com.symezo.bookkeeping.upgrade.UpdateManager;
import com.symezo.bookkeeping.write.activity.WriteActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: four tab pages (首页, 账本, 统计, 我的) and a bottom bar whose middle entry 记账
 * opens WriteActivity for the current book. The current book is learned from the sticky
 * BookNameEventbus, the way the pages learn it.
 */
public class MainActivity extends BaseActivity {
    private static final String[] PAGE_TAGS = {"page_home", "page_book", "page_statistics", "page_mine"};

    private final Fragment[] pages = new Fragment[PAGE_TAGS.length];
    /**
     * The tabs that show a page, in the order of PAGE_TAGS.
     */
    private final List<HomeTabInfo> pageTabs = new ArrayList<>();
    private HomeTabInfo writeTab;
    private CommonRecyclerAdapter tabAdapter;
    private Fragment currentPage;
    private AccountBookArrBean currentBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Pages restored with the activity are found again by tag instead of being added twice.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < PAGE_TAGS.length; i++) {
            pages[i] = fm.findFragmentByTag(PAGE_TAGS[i]);
        }
        initTabs();
        showPage(0);
        EventBus.getDefault().register(this);
    }

    private void initTabs() {
        pageTabs.add(new HomeTabInfo("首页", R.drawable.icon_tab_home_select, R.drawable.icon_tab_home_normal));
        pageTabs.add(new HomeTabInfo("账本", R.drawable.icon_tab_book_select, R.drawable.icon_tab_book_normal));
        pageTabs.add(new HomeTabInfo("统计", R.drawable.icon_tab_statistics_select, R.drawable.icon_tab_statistics_normal));
        pageTabs.add(new HomeTabInfo("我的", R.drawable.icon_tab_mine_select, R.drawable.icon_tab_mine_normal));
        writeTab = new HomeTabInfo("记账", R.drawable.icon_tab_write_select, R.drawable.icon_tab_write_normal);

        RecyclerView rvTab = findViewById(R.id.rv_main_tab);
        rvTab.setLayoutManager(new GridLayoutManager(this, 5));
        rvTab.setItemAnimator(null);
        tabAdapter = new CommonRecyclerAdapter(false);
        tabAdapter.addViewHolderFactory(new HomeTabInfoViewHolder.Factory());
        tabAdapter.addItemEventListener(new CommonRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onClickItemView(View view, Object data) {
                if (data == writeTab) {
                    openWrite();
                } else {
                    showPage(pageTabs.indexOf(data));
                }
            }
        });
        rvTab.setAdapter(tabAdapter);
        tabAdapter.addData(pageTabs.get(0));
        tabAdapter.addData(pageTabs.get(1));
        tabAdapter.addData(writeTab);
        tabAdapter.addData(pageTabs.get(2));
        tabAdapter.addData(pageTabs.get(3));
    }

    /**
     * Shows the page at the index (in PAGE_TAGS order), making it on first use, and hides the
     * others.
     */
    private void showPage(int index) {
        for (int i = 0; i < pageTabs.size(); i++) {
            pageTabs.get(i).setSelect(i == index);
        }
        tabAdapter.notifyDataSetChanged();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (pages[index] == null) {
            pages[index] = createPage(index);
            transaction.add(R.id.fl_main_container, pages[index], PAGE_TAGS[index]);
        } else {
            transaction.show(pages[index]);
        }
        for (int i = 0; i < pages.length; i++) {
            if (i != index && pages[i] != null) {
                transaction.hide(pages[i]);
            }
        }
        transaction.commit();
        currentPage = pages[index];
    }

    private Fragment createPage(int index) {
        switch (index) {
            case 0:
                return new HomePageFrag();
            case 1:
                return new AccountBookFrag();
            case 2:
                return new StatisticsFrag();
            default:
                return new MineFrag();
        }
    }

    /**
     * 记账: logged out, it opens the login screen; otherwise WriteActivity with the current book.
     */
    private void openWrite() {
        if (!MyApplication.isLogin) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // WriteActivity needs a book to show.
        if (currentBook == null) {
            AppToast.toastMsg("请先添加账本");
            return;
        }
        Intent intent = new Intent(this, WriteActivity.class);
        intent.putExtra("bean", currentBook);
        startActivity(intent);
    }

    /**
     * Same choice as the pages make: a non-zero id picks that book (an unknown id keeps the
     * current one), id 0 picks the first, and an empty list leaves no book.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveBookName(BookNameEventbus eventbus) {
        List<AccountBookArrBean> list = eventbus.getList();
        if (eventbus.getId() != 0 && list.size() > 0) {
            for (AccountBookArrBean book : list) {
                if (book.getId() == eventbus.getId()) {
                    currentBook = book;
                    return;
                }
            }
            return;
        }
        currentBook = list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Back from the install-permission settings that the update asked for: the update installs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UpdateManager.INSTALL_PERMISSION_CODE && MineFrag.appUpdateManager != null) {
            MineFrag.appUpdateManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentPage instanceof HomeTabPageHolder && ((HomeTabPageHolder) currentPage).canGoBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
