package com.symezo.bookkeeping.login.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "获取验证码" button: while counting down it shows the seconds left ("60s", "59s", ...) and
 * cannot be tapped; afterwards it reads "重新发送" and can be tapped again.
 */
public class CommonCountDownSendCodeView extends TextView {

    private static final int COUNT_DOWN_SECONDS = 60;
    private static final String RESEND_TEXT = "重新发送";

    private CountDownTimer timer;

    public CommonCountDownSendCodeView(Context context) {
        super(context);
    }

    public CommonCountDownSendCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonCountDownSendCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown() {
        cancelTimer();
        setEnabled(false);
        setText(COUNT_DOWN_SECONDS + "s");
        timer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick still reads "60s" and the last one "1s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                timer = null;
                stopCountDown();
            }
        };
        timer.start();
    }

    /**
     * Ends the count-down at once; the button can be tapped again.
     */
    public void stopCountDown() {
        cancelTimer();
        setEnabled(true);
        setText(RESEND_TEXT);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer must not outlive the screen.
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
