/*
 * Runs the app end to end as one Robolectric test with native graphics. It grants phone-state and
 * storage permissions, opens LauncherActivity, ticks the circle and presses agree, then builds
 * MainActivity from the intent the launcher started. Each screen's visible texts are printed. The
 * main screen's decor view is drawn into a bitmap and saved as a PNG under target.
 */
package com.symezo.bookkeeping;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symezo.bookkeeping.launcher.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not a test): launches the app against the server stand-in,
 * agrees to the privacy terms, reaches the main screen and prints what each screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in at " + server.getBaseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        print("LauncherActivity", launcher);
        launcher.findViewById(R.id.iv_accept_circle).performClick();
        launcher.findViewById(R.id.tv_agree_bt).performClick();
        // Idles the main looper until the launcher has queued its next activity. The intent is
        // taken only after that.
        await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // An always-true condition makes await idle the main looper once, so work posted while
        // MainActivity was built runs before printing.
        await(() -> true);
        print("MainActivity", main);
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Native graphics mode lets the draw
        // render actual pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    private static void print(String screen, Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println(screen + " shows:" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Skips views that are not visible together with their whole subtree, so hidden parts add
        // no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
