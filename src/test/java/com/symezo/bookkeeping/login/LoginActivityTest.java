/*
 * Drives LoginActivity and WxBindActivity against the codes the test server issues by SMS. It
 * covers number checks and the resend countdown, and a phone login that stores the user and lets
 * the tabs load a new book. It also covers WeChat login through an installed package,
 * WXEntryActivity and the bind screen, plus the recent-number popup, the password eye, the clear
 * icons and the terms links. Both screens share the same input layouts, so requestCode and
 * checkInOrderThenTick work on either one.
 */
package com.symezo.bookkeeping.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symezo.bookkeeping.AppTestBase;
import com.symezo.bookkeeping.MainActivity;
import com.symezo.bookkeeping.MyApplication;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.login.activity.LoginActivity;
import com.symezo.bookkeeping.login.activity.WxBindActivity;
import com.symezo.bookkeeping.login.eventbus.LoginEventBus;
import com.symezo.bookkeeping.login.eventbus.LoginoutEventBus;
import com.symezo.bookkeeping.login.mmkv.LoginMMKV;
import com.symezo.bookkeeping.login.model.DataDTO;
import com.symezo.bookkeeping.web.CommonWebActivity;
import com.symezo.bookkeeping.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.TreeMap;

public class LoginActivityTest extends AppTestBase {
    /** WeChat's signing certificate, the one the WeChat SDK checks before it talks to WeChat. */
    private static final String WX_CERT = "MIIC6zCCAlSgAwIBAgIETTb3pDANBgkqhkiG9w0BAQUFADCBuTELMAkGA1UEBhMCODYxEjAQBgNVBAgTCUd1YW5nZG9uZzERMA8GA1UEBxMIU2hlbnpoZW4xNTAzBgNVBAoTLFRlbmNlbnQgVGVjaG5vbG9neShTaGVuemhlbikgQ29tcGFueSBMaW1pdGVkMTowOAYDVQQLEzFUZW5jZW50IEd1YW5nemhvdSBSZXNlYXJjaCBhbmQgRGV2ZWxvcG1lbnQgQ2VudGVyMRAwDgYDVQQDEwdUZW5jZW50MB4XDTExMDExOTE0MzkzMloXDTQxMDExMTE0MzkzMlowgbkxCzAJBgNVBAYTAjg2MRIwEAYDVQQIEwlHdWFuZ2RvbmcxETAPBgNVBAcTCFNoZW56aGVuMTUwMwYDVQQKEyxUZW5jZW50IFRlY2hub2xvZ3koU2hlbnpoZW4pIENvbXBhbnkgTGltaXRlZDE6MDgGA1UECxMxVGVuY2VudCBHdWFuZ3pob3UgUmVzZWFyY2ggYW5kIERldmVsb3BtZW50IENlbnRlcjEQMA4GA1UEAxMHVGVuY2VudDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAwF80sjGwg/sTI2cL++e9q0DAwKbvyH7yByof8NYMxnyO2w0IR/IQvqbL+qJBvnDIba9Wvgi3I8hZ5SQooGRVXYDbRIzcrMGuolAeugb4utEqT6SdhcrNer62iUWly14GFim1LjJUw3NVDuTkDLfIrm96gVHM2N9YLURvOa4MXpMCAwEAATANBgkqhkiG9w0BAQUFAAOBgQCcjZ1/L5CMQggbTHZMN3EJqLLHBYJCISXOVFhC1fUgrqaVULa9i/2U6Ye3WjB36wStNB9IGqwmbonThkRW5p+6E98Bis3BaLmhnf162dnMb2rOV8dGUV9xI03zoFPjO6k+zlzQ/BXz44mj82VYip/LQ54GnTYpzXcyoT//e4kUmQ==";

    /**
     * A null intent makes a plain launch; setup runs the activity to resumed.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * The input layouts reuse child ids such as iv_del, so the edit is looked up inside its own
     * container rather than across the whole screen.
     */
    private static EditText field(Activity a, int layout, int edit) {
        return a.findViewById(layout).findViewById(edit);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the number, asks for a code through the screen and waits for the toast. */
    private static void requestCode(Activity a, String phone) {
        field(a, R.id.input_mobile, R.id.et_mobile).setText(phone);
        a.findViewById(R.id.tv_send_code).performClick();
        // Returns only once the success toast shows, so the server has issued the code that
        // lastCode then returns.
        await(() -> "短信发送成功".equals(toast()));
    }

    /** Checks check()'s toasts in their order (number, code, privacy box), then ticks the box and clicks. */
    private static void checkInOrderThenTick(Activity a, String phone) {
        View bt = a.findViewById(R.id.tv_login_bt);
        bt.performClick();
        assertEquals("请输入手机号", toast());
        field(a, R.id.input_mobile, R.id.et_mobile).setText(phone);
        bt.performClick();
        assertEquals("请输入短信验证码", toast());
        requestCode(a, phone);
        // lastCode gives the code the server issued for this number, so the code check passes and
        // only the privacy box is left.
        field(a, R.id.input_msg_code, R.id.et_code).setText(server.lastCode(phone));
        bt.performClick();
        assertEquals("请阅读隐私政策和用户协议，同意并勾选。", toast());
        a.findViewById(R.id.iv_login_privacy).performClick();
        // This last click is not waited on; each caller waits for its own outcome, either a
        // started activity or a toast.
        bt.performClick();
    }

    /**
     * Decodes the Parcelable DataDTO kept under local_user_info.
     */
    private static DataDTO storedUser() {
        return LoginMMKV.getMMKV().decodeParcelable("local_user_info", DataDTO.class);
    }

    @Test
    public void smsCodeChecksTheNumberThenCountsDown() {
        // Both screens run the same checks: a blank number, a 7-digit one, then a new valid
        // number.
        for (Class<? extends Activity> c : new Class[]{LoginActivity.class, WxBindActivity.class}) {
            Activity a = open(c, null);
            TextView send = a.findViewById(R.id.tv_send_code);
            send.performClick();
            assertEquals("手机号码为空，请重新输入！", toast());
            field(a, R.id.input_mobile, R.id.et_mobile).setText("1380013");
            send.performClick();
            assertEquals("您输入的手机号码不足11位，请重新输入！", toast());
            // A rejected number leaves the send button enabled; only an issued code disables it.
            assertTrue(send.isEnabled());
            String phone = newPhone();
            requestCode(a, phone);
            assertEquals(6, server.lastCode(phone).length());
            assertFalse(send.isEnabled());
            // Advancing the main looper's clock by 60 seconds runs the countdown out, so the
            // button reads its resend text and is enabled again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals("重新发送", send.getText().toString());
            assertTrue(send.isEnabled());
        }
    }

    @Test
    public void phoneLoginStoresTheUserAndTheTabsLoadTheirBooks() throws Exception {
        // The launcher leaves this for a user who is logged out.
        EventBus.getDefault().postSticky(new LoginoutEventBus());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = login.get();
        String phone = newPhone();
        checkInOrderThenTick(a, phone);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(MyApplication.isLogin);
        assertEquals(phone, storedUser().getPhone());
        // The token kept under its own key matches the one inside the stored user.
        assertEquals(storedUser().getToken(), LoginMMKV.getMMKV().getString("loginToken", ""));
        // The recent numbers hold exactly this phone.
        assertEquals(Collections.singleton(phone), LoginManager.INSTANCE.getRecentLoginMobile());
        // Login removes the sticky logout event that was posted before it.
        assertNull(EventBus.getDefault().getStickyEvent(LoginoutEventBus.class));
        login.pause().stop().destroy();
        // Destroying the screen unregisters it from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(a));

        TreeMap<String, String> book = new TreeMap<>();
        book.put("name", "西坡鸡舍");
        book.put("feed_name", "蛋鸡");
        book.put("variety", "海兰褐");
        // Added after login through the service, so the new MainActivity should show it as this
        // user's book.
        service().addAccountBook(book).execute();
        // MainActivity is opened from the intent that the login screen started.
        MainActivity main = open(MainActivity.class, next);
        TextView homeBook = main.findViewById(R.id.home_bookkeep_tv);
        await(() -> "西坡鸡舍".equals(homeBook.getText().toString()));
        RecyclerView tabs = main.findViewById(R.id.rv_main_tab);
        tabs.getChildAt(1).performClick();
        // The book tab's views exist only once the tab is shown, so the wait is on book_title_tv
        // appearing.
        await(() -> main.findViewById(R.id.book_title_tv) != null);
        assertEquals("西坡鸡舍", ((TextView) main.findViewById(R.id.book_title_tv)).getText().toString());
    }

    @Test
    public void weChatLoginBindsANumberThenOpensMain() {
        LoginActivity a = open(LoginActivity.class, null);
        View weChat = a.findViewById(R.id.tv_weixin_login);
        weChat.performClick();
        // Without the WeChat package installed, the click only shows the not-installed toast.
        assertEquals("您的设备未安装微信客户端", toast());

        // WeChat gets installed; the SDK sends the auth request to it.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The certificate is decoded from Base64 into the package's signature, so the SDK's check
        // passes and the next click starts an activity for result in that package.
        wx.signatures = new Signature[]{new Signature(Base64.getDecoder().decode(WX_CERT))};
        shadowOf(a.getPackageManager()).installPackage(wx);
        weChat.performClick();
        assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getPackageName());
        // WeChat's answer comes back through WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx" + newPhone();
        // onResp is called directly on a newly built WXEntryActivity.
        open(WXEntryActivity.class, null).onResp(resp);
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bind = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(WxBindActivity.class.getName(), bind.intent.getComponent().getClassName());
        // The login screen opens WxBindActivity for result with request code 101.
        assertEquals(101, bind.requestCode);

        WxBindActivity b = open(WxBindActivity.class, bind.intent);
        String phone = newPhone();
        checkInOrderThenTick(b, phone);
        await(() -> "绑定成功".equals(toast()));
        // A finished bind sets RESULT_OK, stores the bound number and posts a sticky LoginEventBus
        // with isLogin set.
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertTrue(b.isFinishing());
        assertEquals(phone, storedUser().getPhone());
        assertTrue(EventBus.getDefault().getStickyEvent(LoginEventBus.class).isLogin());

        // Handing RESULT_OK back for the bind intent makes the login screen start MainActivity and
        // finish.
        shadowOf(a).receiveResult(bind.intent, Activity.RESULT_OK, null);
        Intent main = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void numberHistoryFillsAndDeletes() {
        LoginActivity a = open(LoginActivity.class, null);
        View arrow = a.findViewById(R.id.iv_mobile_pop);
        // With no stored numbers, the arrow only shows the no-record toast.
        arrow.performClick();
        assertEquals("无登录记录", toast());
        LoginManager.INSTANCE.saveRecentLoginMobile("13911110001");
        LoginManager.INSTANCE.saveRecentLoginMobile("13911110002");
        arrow.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Idling the main looper lets the popup's RecyclerView lay out its rows before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) pop.getContentView();
        assertEquals(2, list.getChildCount());
        String deleted = ((TextView) list.getChildAt(0).findViewById(R.id.tv_mobile)).getText().toString();
        // Deleting row 0 removes that number from the list and from LoginManager's stored set.
        list.getChildAt(0).findViewById(R.id.iv_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        // The test does not fix the row order, so the kept number is worked out from the deleted
        // one: if row 0 ended in 1, then 13911110002 remains.
        String kept = deleted.endsWith("1") ? "13911110002" : "13911110001";
        assertEquals(Collections.singleton(kept), LoginManager.INSTANCE.getRecentLoginMobile());
        // Picking the remaining row fills the number field, closes the popup and clears the
        // arrow's selected state.
        list.getChildAt(0).findViewById(R.id.tv_mobile).performClick();
        assertEquals(kept, field(a, R.id.input_mobile, R.id.et_mobile).getText().toString());
        assertFalse(pop.isShowing());
        assertFalse(arrow.isSelected());
    }

    @Test
    public void eyeShowsThePasswordAndClearIconsEmptyTheFields() {
        LoginActivity a = open(LoginActivity.class, null);
        EditText password = field(a, R.id.input_password, R.id.et_password);
        View eye = a.findViewById(R.id.iv_eye);
        // The first click shows the password as plain text, and the second masks it again.
        eye.performClick();
        assertSame(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
        eye.performClick();
        assertSame(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
        int[][] fields = {{R.id.input_mobile, R.id.et_mobile}, {R.id.input_msg_code, R.id.et_code},
                {R.id.input_password, R.id.et_password}};
        for (int[] f : fields) {
            EditText edit = field(a, f[0], f[1]);
            View clear = a.findViewById(f[0]).findViewById(R.id.iv_del);
            // Any text shows the field's clear icon; clicking the icon empties the field and hides
            // the icon.
            edit.setText("123456");
            assertEquals(View.VISIBLE, clear.getVisibility());
            clear.performClick();
            assertEquals("", edit.getText().toString());
            assertEquals(View.GONE, clear.getVisibility());
        }
    }

    @Test
    public void termsLinksOpenTheirPages() {
        for (Class<? extends Activity> c : new Class[]{LoginActivity.class, WxBindActivity.class}) {
            Activity a = open(c, null);
            TextView terms = a.findViewById(R.id.tv_see_privacy);
            Spanned text = (Spanned) terms.getText();
            ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
            // On these screens the service agreement comes first and the privacy policy second,
            // the reverse of the launcher's order.
            String[] names = {"《服务协议》", "《隐私政策》"};
            String[] pages = {"userAgreement", "#/"};
            for (int i = 0; i < 2; i++) {
                assertEquals(names[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
                links[i].onClick(terms);
                Intent web = shadowOf(a).getNextStartedActivity();
                assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
                String url = web.getStringExtra("web_url");
                // Only the end of the address is compared; the WebView is then expected to load
                // that exact address.
                assertTrue(url.endsWith(pages[i]));
                WebView view = open(CommonWebActivity.class, web).findViewById(R.id.web_view);
                assertEquals(url, shadowOf(view).getLastLoadedUrl());
            }
        }
    }
}
