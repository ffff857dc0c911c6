/*
 * Exercises the 我的 tab of the main screen: login state, logout, sharing, contact, web pages, head
 * image picking and the app update flow. openMine() builds MainActivity, selects the fifth tab and
 * idles the looper; taps then go through tap(), which clears ClickUtils' static lastClickTime so
 * its repeat-tap check does not drop them. Started activities are read in start order from the
 * Robolectric shadow through next(). The update tests set a newer version on the server and put
 * back version 1.0 in finally, so later tests see no update.
 */
package com.symezo.bookkeeping.mine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.AppTestBase;
import com.symezo.bookkeeping.MainActivity;
import com.symezo.bookkeeping.MyApplication;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.storage.StorageHelper;
import com.symezo.bookkeeping.common.ui.dialog.AppAlertDialog;
import com.symezo.bookkeeping.common.utils.ClickUtils;
import com.symezo.bookkeeping.common.utils.FileProviderHelper;
import com.symezo.bookkeeping.login.eventbus.LoginoutEventBus;
import com.symezo.bookkeeping.login.mmkv.LoginMMKV;
import com.symezo.bookkeeping.mine.activity.MineFrag;
import com.symezo.bookkeeping.mine.dialog.ContactUsDialog;
import com.symezo.bookkeeping.upgrade.helper.UpdateHelper;
import com.symezo.bookkeeping.upgrade.ui.UpdateDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MineFragTest extends AppTestBase {
    /**
     * Set by openMine(); every helper below reads it, so each test must call openMine() first.
     */
    private MainActivity main;

    /** Opens the main screen on its 我的 tab, on a device whose storage is mounted. */
    private void openMine() {
        // FileProvider caches its roots, and each test has its own folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Storage state is set before the activity is built, so its setup already sees mounted
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RecyclerView) main.findViewById(R.id.rv_main_tab)).getChildAt(4).performClick();
        // Idling lets the tab switch's fragment work finish before views are looked up.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps a view; rows that drop repeated taps take it as a tap long after the last one. */
    private void tap(int id) {
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        main.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted, such as dialog transactions.
        shadowOf(getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    private View shown(Class<?> type) {
        // Some dialogs appear only after a server answer, so this waits for the fragment before
        // taking its view.
        await(() -> dialog(main, type) != null);
        return dialog(main, type).requireView();
    }

    @Test
    public void showsLoginStateAndVersion() throws Exception {
        openMine();
        View root = main.getWindow().getDecorView();
        // Logged out, the id line asks to log in, and the sign-out row is hidden.
        assertEquals("请登录", text(root, R.id.mine_id));
        assertEquals("版本号:1.0.0", text(root, R.id.mine_version));
        assertEquals(View.GONE, visibility(R.id.mine_sign_out));
        tap(R.id.mine_sign_in);
        assertEquals(".login.activity.LoginActivity", next().getComponent().getShortClassName());

        // Logging in after the tab is open must update it in place, so the test waits for the
        // phone to appear rather than rebuilding the activity.
        String phone = login();
        await(() -> text(root, R.id.mine_id).equals(phone));
        assertEquals(View.VISIBLE, visibility(R.id.mine_sign_out));
    }

    @Test
    public void logoutClearsSessionAndTabsActLoggedOut() throws Exception {
        login();
        openMine();
        tap(R.id.mine_sign_out);
        View alert = shown(AppAlertDialog.class);
        assertEquals("是否退出登录？", text(alert, R.id.tv_alert_content));
        alert.findViewById(R.id.tv_alert_confirm).performClick();
        shadowOf(getMainLooper()).idle();
        // The default "x" would be returned for an absent key, so the token must be stored as an
        // empty string, not removed.
        assertEquals("", LoginMMKV.getMMKV().getString("loginToken", "x"));
        assertFalse(LoginMMKV.getMMKV().getBoolean("isLogin", true));
        assertFalse(MyApplication.isLogin);
        // The logout event is sticky, so tabs that register later still receive it.
        assertTrue(EventBus.getDefault().getStickyEvent(LoginoutEventBus.class) != null);
        // Once logged out, the end-book row leads to login instead.
        tap(R.id.mine_end);
        assertEquals(".login.activity.LoginActivity", next().getComponent().getShortClassName());
    }

    @Test
    public void sharesWithFriendThroughShareSheet() throws Exception {
        login();
        openMine();
        tap(R.id.mine_share_friend);
        // Sharing goes through a chooser whose wrapped intent is a plain text send.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("养殖记账本\nhttp://www.baidu.com", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactUsCopiesWechatId() {
        openMine();
        tap(R.id.mine_about_us);
        // The agree button of the contact dialog copies the id to the clipboard and shows a toast.
        shown(ContactUsDialog.class).findViewById(R.id.tv_add_agree).performClick();
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertEquals("wxid_example_contact", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已将微信号复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackAgreementAndPrivacyOpenWebPages() {
        openMine();
        Set<String> urls = new HashSet<>();
        // All three rows open the same web activity; a set size of 3 proves each passes a
        // different web_url.
        for (int id : new int[]{R.id.mine_feedback, R.id.mine_agreement, R.id.mine_privacy}) {
            tap(id);
            Intent web = next();
            assertEquals(".web.CommonWebActivity", web.getComponent().getShortClassName());
            urls.add(web.getStringExtra("web_url"));
        }
        assertEquals(3, urls.size());
    }

    @Test
    public void pickedHeadImageShowsInHeadView() throws Exception {
        openMine();
        tap(R.id.iv_heard);
        // The head image starts a content picker for a result; the test answers it with a file
        // uri.
        Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(main.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 30 by 20 PNG is written so the returned uri points at an image that can be
            // decoded.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView head = main.findViewById(R.id.iv_heard);
        Drawable before = head.getDrawable();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Loading is asynchronous; a new drawable instance on the ImageView shows the picked image
        // arrived.
        await(() -> head.getDrawable() != before);
    }

    /** Runs main-thread tasks one at a time until the download has started (and not yet ended). */
    private static void untilDownloading() {
        // At most 100 tasks run, so a download that never starts fails the assert instead of
        // looping forever; single tasks are run rather than idle() so the check can see the flag
        // before later tasks finish the download and clear it.
        for (int i = 0; i < 100 && !UpdateHelper.isDownLoading; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertTrue(UpdateHelper.isDownLoading);
    }

    @Test
    public void suggestedUpdateDownloadsWithNotificationThenAsksInstallPermission() throws Exception {
        // A newer, non-forced version makes the tab offer the update as soon as it opens.
        server.setNewestVersion("1.0.1", false);
        try {
            openMine();
            View update = shown(UpdateDialog.class);
            assertEquals("v1.0.1", text(update, R.id.update_versioncode_tv));
            // Cancel closes the dialog, and the update row offers it again.
            update.findViewById(R.id.cancelButton).performClick();
            shadowOf(getMainLooper()).idle();
            assertNull(dialog(main, UpdateDialog.class));

            tap(R.id.mine_updata);
            shown(UpdateDialog.class).findViewById(R.id.confirmButton).performClick();
            untilDownloading();
            assertNull(dialog(main, UpdateDialog.class));
            NotificationManager notifications = main.getSystemService(NotificationManager.class);
            // While downloading, the dialog is gone and exactly one notification is posted.
            assertEquals(1, shadowOf(notifications).size());
            TreeMap<String, String> map = new TreeMap<>();
            map.put("version", "1.0.0");
            // Asking for the update again during a download only shows a toast.
            MineFrag.appUpdateManager.update(service().getEditionUpdate(map).execute().body());
            assertEquals("升级包正在下载中,请等待下载完成", ShadowToast.getTextOfLatestToast());

            // When the download ends its notification is removed and, since installs can't yet be
            // requested, an alert asks for the setting.
            View alert = shown(AppAlertDialog.class);
            assertEquals(0, shadowOf(notifications).size());
            File apk = StorageHelper.createDownloadFile("bookkeeping-1.0.1.apk");
            // The downloaded file must hold all 4096 bytes served.
            assertEquals(4096, apk.length());
            assertEquals("需要打开允许来自此来源，请去设置中开启此权限", text(alert, R.id.tv_alert_content));
            alert.findViewById(R.id.tv_alert_confirm).performClick();
            Intent settings = next();
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

            // After the permission is granted and settings returns, the install intent carries the
            // apk's FileProvider uri and the package archive type.
            shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
            Intent install = next();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(FileProviderHelper.fromFile(apk), install.getData());
        } finally {
            // Version 1.0 is put back even on failure, so other tests do not see an update.
            server.setNewestVersion("1.0", false);
        }
    }

    @Test
    public void forcedUpdateShowsProgressInDialogsAndFailedDownloadToasts() throws Exception {
        server.setNewestVersion("1.0.2", true);
        try {
            openMine();
            // With notifications off and installs allowed, progress can only show in dialogs and
            // the install starts right after download.
            shadowOf(main.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
            shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
            View update = shown(UpdateDialog.class);
            // A forced update gives no cancel button.
            assertEquals(View.GONE, update.findViewById(R.id.cancelButton).getVisibility());
            TextView confirm = update.findViewById(R.id.confirmButton);
            confirm.performClick();
            // Confirm is disabled once tapped, so a second tap cannot start another download.
            assertFalse(confirm.isEnabled());
            untilDownloading();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());

            // The install activity starts only after the download ends, so waiting for it means
            // the download is complete.
            await(() -> shadowOf(main).peekNextStartedActivity() != null);
            // At the end the confirm button reads 100%, the progress bar is full and the progress
            // dialog is closed.
            assertEquals("已经为您下载100%", confirm.getText().toString());
            assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pro_bar)).getProgress());
            assertFalse(progress.isShowing());
            assertEquals(FileProviderHelper.fromFile(StorageHelper.createDownloadFile("bookkeeping-1.0.2.apk")),
                    next().getData());

            // A path the server lacks fails with a 404 toast, clears the downloading flag and
            // leaves no partial file behind.
            MineFrag.appUpdateManager.downApk(server.getBaseUrl() + "none/x.apk", "x.apk", null);
            await(() -> "下载失败：404".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(UpdateHelper.isDownLoading);
            assertFalse(StorageHelper.createDownloadFile("x.apk").exists());
        } finally {
            server.setNewestVersion("1.0", false);
        }
    }
}
