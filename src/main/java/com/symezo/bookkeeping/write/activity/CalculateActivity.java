package com.symezo.bookkeeping.write.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symezo.bookkeeping.R;
import com.symezo.bookkeeping.common.ui.activity.ImmerseActivity;
import com.symezo.bookkeeping.common.widget.AppTitleLayout;
import com.symezo.bookkeeping.write.mmkv.CalculateMMKV;
import com.tencent.mmkv.MMKV;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Calculator opened from the bookkeeping screen. The last calculation's expression and result are
 * kept in CalculateMMKV; both are shown again when the screen reopens, and the result can be
 * calculated on.
 * <p>
 * Evaluation: × and ÷ before + and −, each level from left to right, in exact decimals (a quotient
 * keeps 10 decimal places). "−" (U+2212) is the subtraction key; "-" is only the sign of a negative
 * result at the start of the expression.
 */
public class CalculateActivity extends ImmerseActivity implements View.OnClickListener {

    private static final char ADD = '+';
    private static final char SUBTRACT = '\u2212';
    private static final char MULTIPLY = '×';
    private static final char DIVIDE = '÷';
    static final String DIVIDE_BY_ZERO = "错误：除数不能为0";

    private TextView tvHistory;
    private TextView tvDisplay;
    private final StringBuilder expression = new StringBuilder();
    // True while the display shows a result: a digit then starts a new expression.
    private boolean showingResult;

    private static final int[] BUTTON_IDS = {
            R.id.calculate_btn_0, R.id.calculate_btn_1, R.id.calculate_btn_2, R.id.calculate_btn_3,
            R.id.calculate_btn_4, R.id.calculate_btn_5, R.id.calculate_btn_6, R.id.calculate_btn_7,
            R.id.calculate_btn_8, R.id.calculate_btn_9, R.id.calculate_btn_dot, R.id.calculate_btn_add,
            R.id.calculate_btn_subtract, R.id.calculate_btn_multiply, R.id.calculate_btn_divide,
            R.id.calculate_btn_equal, R.id.calculate_btn_clear, R.id.calculate_btn_delete};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);
        tvHistory = findViewById(R.id.calculate_history_tv);
        tvDisplay = findViewById(R.id.calculate_display_tv);
        AppTitleLayout title = findViewById(R.id.calculate_title);
        title.setOnTitleClickListener(new AppTitleLayout.OnTitleClickListener() {
            @Override
            public void onClick(int type, View view) {
                if (type == AppTitleLayout.TYPE_BACK) {
                    finish();
                }
            }
        });
        for (int id : BUTTON_IDS) {
            findViewById(id).setOnClickListener(this);
        }

        MMKV mmkv = CalculateMMKV.getMMKV();
        String lastExpression = mmkv.getString(CalculateMMKV.HISTORY_EXPRESSION, "");
        String lastResult = mmkv.getString(CalculateMMKV.HISTORY_RESULT, "");
        if (lastExpression.length() > 0 && lastResult.length() > 0) {
            tvHistory.setText(lastExpression + "=");
            expression.append(lastResult);
            showingResult = true;
        }
        showExpression();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.calculate_btn_clear) {
            expression.setLength(0);
            showingResult = false;
            showExpression();
        } else if (id == R.id.calculate_btn_delete) {
            deleteLast();
        } else if (id == R.id.calculate_btn_equal) {
            equal();
        } else if (id == R.id.calculate_btn_add) {
            inputOperator(ADD);
        } else if (id == R.id.calculate_btn_subtract) {
            inputOperator(SUBTRACT);
        } else if (id == R.id.calculate_btn_multiply) {
            inputOperator(MULTIPLY);
        } else if (id == R.id.calculate_btn_divide) {
            inputOperator(DIVIDE);
        } else if (id == R.id.calculate_btn_dot) {
            inputDot();
        } else {
            // A digit key: its label is the digit.
            inputDigit(((TextView) v).getText().charAt(0));
        }
    }

    private void inputDigit(char digit) {
        if (showingResult) {
            expression.setLength(0);
            showingResult = false;
        }
        expression.append(digit);
        showExpression();
    }

    /**
     * At most one point per number; a point that starts a number becomes "0.".
     */
    private void inputDot() {
        if (showingResult) {
            expression.setLength(0);
            showingResult = false;
        }
        int start = currentNumberStart();
        if (expression.indexOf(".", start) >= 0) {
            return;
        }
        if (start == expression.length()) {
            expression.append('0');
        }
        expression.append('.');
        showExpression();
    }

    /**
     * Ignored on an empty expression; replaces an operator just typed.
     */
    private void inputOperator(char operator) {
        showingResult = false;
        if (expression.length() == 0) {
            return;
        }
        if (isOperator(expression.charAt(expression.length() - 1))) {
            expression.setLength(expression.length() - 1);
        }
        expression.append(operator);
        showExpression();
    }

    private void deleteLast() {
        if (expression.length() == 0) {
            return;
        }
        showingResult = false;
        expression.setLength(expression.length() - 1);
        // A sign left alone is no number.
        if (expression.length() == 1 && expression.charAt(0) == '-') {
            expression.setLength(0);
        }
        showExpression();
    }

    /**
     * Calculates the expression (a trailing operator is dropped), shows and stores the result.
     * Dividing by zero shows an error and clears the expression.
     */
    private void equal() {
        if (expression.length() > 0 && isOperator(expression.charAt(expression.length() - 1))) {
            expression.setLength(expression.length() - 1);
        }
        String input = expression.toString();
        if (showingResult || !containsOperator(input)) {
            showExpression();
            return;
        }
        String result;
        try {
            result = calculate(input);
        } catch (ArithmeticException e) {
            expression.setLength(0);
            showingResult = false;
            tvHistory.setText(input + "=");
            tvDisplay.setText(DIVIDE_BY_ZERO);
            return;
        }
        tvHistory.setText(input + "=");
        expression.setLength(0);
        expression.append(result);
        showingResult = true;
        showExpression();
        MMKV mmkv = CalculateMMKV.getMMKV();
        mmkv.putString(CalculateMMKV.HISTORY_EXPRESSION, input);
        mmkv.putString(CalculateMMKV.HISTORY_RESULT, result);
    }

    private void showExpression() {
        tvDisplay.setText(expression.length() == 0 ? "0" : expression.toString());
    }

    private int currentNumberStart() {
        int i = expression.length();
        while (i > 0 && !isOperator(expression.charAt(i - 1))) {
            i--;
        }
        return i;
    }

    private static boolean isOperator(char c) {
        return c == ADD || c == SUBTRACT || c == MULTIPLY || c == DIVIDE;
    }

    private static boolean containsOperator(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (isOperator(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Evaluates "number (operator number)*", × and ÷ first, e.g. "2+3×4" is 14 and "7÷2−1" is 2.5.
     * The result has no trailing zeros. Throws ArithmeticException when dividing by zero.
     */
    static String calculate(String input) {
        int[] pos = {0};
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal term = readNumber(input, pos);
        while (pos[0] < input.length()) {
            char operator = input.charAt(pos[0]++);
            BigDecimal next = readNumber(input, pos);
            if (operator == MULTIPLY) {
                term = term.multiply(next);
            } else if (operator == DIVIDE) {
                if (next.signum() == 0) {
                    throw new ArithmeticException("division by zero");
                }
                term = term.divide(next, 10, RoundingMode.HALF_UP);
            } else {
                sum = sum.add(term);
                term = operator == ADD ? next : next.negate();
            }
        }
        return sum.add(term).stripTrailingZeros().toPlainString();
    }

    private static BigDecimal readNumber(String input, int[] pos) {
        int start = pos[0];
        int i = start;
        while (i < input.length() && !isOperator(input.charAt(i))) {
            i++;
        }
        pos[0] = i;
        return new BigDecimal(input.substring(start, i));
    }
}
