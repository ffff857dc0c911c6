package com.symezo.bookkeeping;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.symezo.bookkeeping.common.net.GetDataFromServer;
import com.symezo.bookkeeping.login.LoginManager;
import com.symezo.bookkeeping.login.eventbus.LoginEventBus;
import com.symezo.bookkeeping.login.model.DataDTO;
import com.symezo.bookkeeping.login.model.LoginBean;
import com.symezo.bookkeeping.login.mmkv.LoginMMKV;
import com.symezo.bookkeeping.server.BookServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in once, points the app at it and clears what outlives one test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BookServer server;
    private static final AtomicLong PHONES = new AtomicLong(13800000000L);

    @Before
    public void setUpServer() throws Exception {
        if (server == null) {
            server = new BookServer(0);
            server.start();
        }
        System.setProperty("book.base_url", server.getBaseUrl());
        // A fresh default bus: screens of earlier tests stay registered to the old one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MyApplication.isLogin = false;
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs a new phone number in through the app's own service and stores the session the way
     * LoginActivity does. Returns the phone number.
     */
    protected static String login() throws Exception {
        String phone = newPhone();
        TreeMap<String, String> codeMap = new TreeMap<>();
        codeMap.put("phone", phone);
        service().getPhoneCode(codeMap).execute();
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", server.lastCode(phone));
        map.put("type", "phone");
        LoginBean bean = service().login(map).execute().body();
        DataDTO data = bean.getData();
        LoginMMKV.getMMKV().putString("loginToken", data.getToken());
        LoginMMKV.getMMKV().putBoolean("isLogin", true);
        LoginManager.INSTANCE.saveUserInfo(data);
        MyApplication.isLogin = true;
        EventBus.getDefault().postSticky(new LoginEventBus(true));
        return phone;
    }

    protected static com.symezo.bookkeeping.common.net.GetDataFromServerInterface service() {
        return GetDataFromServer.getInstance(RuntimeEnvironment.getApplication()).getService();
    }

    /** The dialog of that class shown in the activity, or null. */
    protected static DialogFragment dialog(FragmentActivity activity, Class<?> type) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }
}
