package com.symezo.bookkeeping.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.symezo.bookkeeping.AppTestBase;
import com.symezo.bookkeeping.MainActivity;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.launcher.activity.LauncherActivity;
import com.symezo.bookkeeping.login.mmkv.LoginMMKV;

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

        activity.findViewById(R.id.tv_agree_bt).performClick();
        assertEquals("请您先阅读并同意《隐私政策》及《服务协议》", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_accept_circle).performClick();
        activity.findViewById(R.id.tv_agree_bt).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("privacy", LoginMMKV.getMMKV().getString("privacy_login", ""));
        assertEquals(View.GONE, privacy.getVisibility());
        assertTrue(activity.isFinishing());
    }
}
