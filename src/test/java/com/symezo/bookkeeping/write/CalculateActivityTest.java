/*
 * Tests the calculator screen by pressing its buttons and reading the display: operator
 * precedence, chained results, division by zero, delete, and the last calculation stored in
 * CalculateMMKV. press() maps each character to a button by its index in KEYS, so a test writes
 * key sequences as strings. press() and history() are also used by WriteActivityTest.
 */
package com.symezo.bookkeeping.write;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.symezo.bookkeeping.AppTestBase;
import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.write.activity.CalculateActivity;
import com.symezo.bookkeeping.write.mmkv.CalculateMMKV;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CalculateActivityTest extends AppTestBase {
    /**
     * KEYS and IDS must stay in step, since KEYS' character i presses IDS[i]; minus is U+2212, not
     * the ASCII hyphen, and any character missing from KEYS gives index -1 and throws.
     */
    private static final String KEYS = "0123456789.+\u2212×÷=CD";
    private static final int[] IDS = {R.id.calculate_btn_0, R.id.calculate_btn_1, R.id.calculate_btn_2,
            R.id.calculate_btn_3, R.id.calculate_btn_4, R.id.calculate_btn_5, R.id.calculate_btn_6,
            R.id.calculate_btn_7, R.id.calculate_btn_8, R.id.calculate_btn_9, R.id.calculate_btn_dot,
            R.id.calculate_btn_add, R.id.calculate_btn_subtract, R.id.calculate_btn_multiply,
            R.id.calculate_btn_divide, R.id.calculate_btn_equal, R.id.calculate_btn_clear,
            R.id.calculate_btn_delete};

    /** Presses the keys (C clear, D delete) and returns the display. */
    static String press(Activity a, String keys) {
        for (char c : keys.toCharArray()) {
            a.findViewById(IDS[KEYS.indexOf(c)]).performClick();
        }
        return ((TextView) a.findViewById(R.id.calculate_display_tv)).getText().toString();
    }

    static String history(Activity a) {
        return ((TextView) a.findViewById(R.id.calculate_history_tv)).getText().toString();
    }

    private static CalculateActivity open() {
        return Robolectric.buildActivity(CalculateActivity.class).setup().get();
    }

    @Test
    public void multiplyAndDivideGoFirstThenLeftToRight() {
        CalculateActivity a = open();
        // 3×4 runs first, giving 12, and adding 2 gives 14.
        assertEquals("14", press(a, "2+3×4="));
        // C clears, then 7÷2 = 3.5 and 3.5−1 = 2.5.
        assertEquals("2.5", press(a, "C7÷2\u22121="));
        // Equal-rank operators run left to right: 8÷4 = 2, then 2÷2 = 1.
        assertEquals("1", press(a, "C8÷4÷2="));
        // Likewise 9−3 = 6, then 6−2 = 4.
        assertEquals("4", press(a, "C9\u22123\u22122="));
        // A third is shown cut to ten decimal places.
        assertEquals("0.3333333333", press(a, "C1÷3="));
        // A second operator replaces the first; a trailing one is dropped.
        assertEquals("10", press(a, "C5+×2×="));
        // A result is calculated on; a digit after it starts anew.
        assertEquals("-1", press(a, "C2\u22123="));
        // An operator right after a result goes on from it: -1×3 = -3.
        assertEquals("-3", press(a, "×3="));
        assertEquals("7", press(a, "7"));
    }

    @Test
    public void divisionByZeroShowsErrorAndKeepsLastCalculation() {
        CalculateActivity a = open();
        press(a, "4×5=");
        // The error shows and the history line keeps the failed expression, but the stored last
        // calculation stays 4×5 = 20.
        assertEquals("错误：除数不能为0", press(a, "5÷0="));
        assertEquals("5÷0=", history(a));
        assertEquals("4×5", CalculateMMKV.getMMKV().getString(CalculateMMKV.HISTORY_EXPRESSION, ""));
        assertEquals("20", CalculateMMKV.getMMKV().getString(CalculateMMKV.HISTORY_RESULT, ""));
        // A digit after the error starts a new number.
        assertEquals("3", press(a, "3"));
    }

    @Test
    public void deleteOnEmptyDisplayAndLoneSign() {
        CalculateActivity a = open();
        // Deleting on a display of 0 keeps 0.
        assertEquals("0", press(a, "D"));
        // Deleting a lone operator brings the display back to 0.
        assertEquals("0", press(a, "+D"));
        assertEquals("1", press(a, "12D"));
        // Starting from 1, two deletes leave 0.
        assertEquals("0", press(a, "DD"));
        // Deleting the digit of "-1" leaves no number.
        assertEquals("-1", press(a, "2\u22123="));
        // After 2−3 = -1, one delete removes the digit and leaves 0, not a bare minus sign.
        assertEquals("0", press(a, "D"));
    }
}
