/*
 * Runs LauncherActivity through its three paths. On a first run, the privacy panel needs its box
 * ticked before agreeing. Another run checks that the terms links open CommonWebActivity and that
 * cancelling leaves without consent. The last run starts with consent already stored under
 * privacy_login. Consent is read back from LoginMMKV, and login state from the sticky
 * LoginEventBus or LoginoutEventBus that the launcher posts.
 */
package com.symezo.bookkeeping.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.symezo.bookkeeping.AppTestBase;
import com.symezo.bookkeeping.MainActivity;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.launcher.activity.LauncherActivity;
import com.symezo.bookkeeping.login.eventbus.LoginEventBus;
import com.symezo.bookkeeping.login.eventbus.LoginoutEventBus;
import com.symezo.bookkeeping.login.mmkv.LoginMMKV;
import com.symezo.bookkeeping.web.CommonWebActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LauncherActivityTest extends AppTestBase {

    @Test
    public void firstRunAsksConsentThenOpensMainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View privacy = activity.findViewById(R.id.fl_launcher_privacy);
        assertEquals(View.VISIBLE, privacy.getVisibility());

        // Agreeing before the box is ticked only shows the read-and-agree toast.
        activity.findViewById(R.id.tv_agree_bt).performClick();
        assertEquals("请您先阅读并同意《隐私政策》及《服务协议》", ShadowToast.getTextOfLatestToast());

        // Ticking first lets the same click store the consent value, hide the panel, finish the
        // launcher and start MainActivity.
        activity.findViewById(R.id.iv_accept_circle).performClick();
        activity.findViewById(R.id.tv_agree_bt).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("privacy", LoginMMKV.getMMKV().getString("privacy_login", ""));
        assertEquals(View.GONE, privacy.getVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesWithoutConsentAndTitlesOpenTheirPages() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TextView see = activity.findViewById(R.id.tv_see_privacy);
        // Exactly two clickable spans: the first for the privacy policy and the second for the
        // service agreement, in the order of urls.
        ClickableSpan[] spans = ((Spanned) see.getText()).getSpans(0, see.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        String[] urls = {"http://203.0.113.10:1099/#/", "http://203.0.113.10:1099/#/pages/userAgreement/userAgreement"};
        for (int i = 0; i < 2; i++) {
            // Calling onClick directly triggers the link without locating the span on screen.
            spans[i].onClick(see);
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("web_url"));
            // The page loads that address in its WebView.
            CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, web).setup().get();
            WebView webView = page.findViewById(R.id.web_view);
            assertEquals(urls[i], shadowOf(webView).getLastLoadedUrl());
        }

        // Cancel finishes the launcher with no consent stored, so the read falls back to the empty
        // default, and nothing is started.
        activity.findViewById(R.id.tv_cancel_bt).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("", LoginMMKV.getMMKV().getString("privacy_login", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedConsentOpensMainScreenAndPostsLoginState() {
        LoginMMKV.getMMKV().putString("privacy_login", "privacy");
        // Runs logged out first, then logged in; clearing sticky events each round keeps the
        // previous round's event from being read.
        for (boolean loggedIn : new boolean[]{false, true}) {
            LoginMMKV.getMMKV().putBoolean("isLogin", loggedIn);
            EventBus.getDefault().removeAllStickyEvents();
            LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            // With consent stored, the agree button is not in the layout.
            assertNull(activity.findViewById(R.id.tv_agree_bt));
            LoginEventBus login = EventBus.getDefault().getStickyEvent(LoginEventBus.class);
            LoginoutEventBus logout = EventBus.getDefault().getStickyEvent(LoginoutEventBus.class);
            // Exactly one of the two events is present: LoginEventBus with isLogin when logged in,
            // or LoginoutEventBus when not.
            assertEquals(loggedIn, login != null && login.isLogin());
            assertEquals(!loggedIn, logout != null);
            // MainActivity is not started during setup but later, which the wait covers.
            assertNull(shadowOf(activity).peekNextStartedActivity());
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
