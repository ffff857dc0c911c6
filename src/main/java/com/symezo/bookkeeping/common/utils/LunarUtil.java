/*
 * Converts a Gregorian date to a lunar month-and-day name. daysSinceBase counts days from
 * 1900-01-31, and toLunar subtracts whole lunar years (yearDays) and then months (monthDays,
 * leapDays) read from LUNAR_INFO. dayName and MONTHS then name what is left. getToday feeds it the
 * device's current date.
 */
package com.symezo.bookkeeping.common.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Gregorian to Chinese lunar dates, 1900-01-31 (lunar 1900, first month, first day) to the end
 * of 2100, from the usual table of lunar years.
 */
public class LunarUtil {

    /**
     * One entry per lunar year from 1900 on. Bits 15..4: months 1..12, set for a 30-day month
     * (clear: 29 days). Bits 3..0: the month after which a leap month comes (0: none). Bit 16:
     * the leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };

    /**
     * Month m is at index m - 1, so 冬 and 腊 name months 11 and 12.
     */
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * Digit d is at index d - 1.
     */
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * Today's lunar month and day, e.g. "腊月初八", "闰四月廿一", "正月三十" (callers add "农历").
     */
    public static String getToday() {
        // The Calendar uses the device's time zone, so "today" is the local date; MONTH is
        // 0-based, hence the +1.
        Calendar now = Calendar.getInstance();
        return toLunar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The lunar month and day of a Gregorian date (month 1..12) between 1900-01-31 and 2100-12-31.
     */
    static String toLunar(int year, int month, int day) {
        int offset = daysSinceBase(year, month, day);
        int lunarYear = 1900;
        // Skips whole lunar years; afterwards offset is the zero-based day within lunarYear, below
        // that year's length.
        while (offset >= yearDays(lunarYear)) {
            offset -= yearDays(lunarYear);
            lunarYear++;
        }
        int info = LUNAR_INFO[lunarYear - 1900];
        int leapMonth = info & 0xf;
        int lunarMonth = 1;
        boolean inLeap = false;
        // Walks the months in order, with the leap month right after the month it follows: with
        // leapMonth 4 the order is 1, 2, 3, 4, leap 4, 5 and so on. The loop stops once offset
        // fits in the current month.
        while (true) {
            int days = inLeap ? leapDays(info) : monthDays(info, lunarMonth);
            if (offset < days) {
                break;
            }
            offset -= days;
            // Leaving the month that leapMonth names enters the leap month under the same number;
            // leaving the leap month or any other month moves to the next number. With leapMonth 0
            // no month matches, so inLeap stays false.
            if (!inLeap && lunarMonth == leapMonth) {
                inLeap = true;
            } else {
                inLeap = false;
                lunarMonth++;
            }
        }
        // offset is zero-based within the month, so the day is offset + 1: 1900-02-01 gives offset
        // 1 and "正月初二".
        return (inLeap ? "闰" : "") + MONTHS[lunarMonth - 1] + "月" + dayName(offset + 1);
    }

    private static int daysSinceBase(int year, int month, int day) {
        // Both dates are set in UTC with cleared time fields, so their millisecond difference is a
        // whole number of days with no daylight-saving shift.
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        date.clear();
        date.set(year, month - 1, day);
        Calendar base = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(1900, Calendar.JANUARY, 31);
        return (int) ((date.getTimeInMillis() - base.getTimeInMillis()) / (24L * 60 * 60 * 1000));
    }

    /**
     * The twelve regular months plus the leap month, whose length is 0 when the year has none.
     */
    private static int yearDays(int lunarYear) {
        int info = LUNAR_INFO[lunarYear - 1900];
        int days = leapDays(info);
        for (int month = 1; month <= 12; month++) {
            days += monthDays(info, month);
        }
        return days;
    }

    private static int monthDays(int info, int month) {
        // Month m tests bit 16 - m: month 1 gives mask 0x8000 (bit 15), month 12 gives 0x10 (bit
        // 4).
        return (info & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int leapDays(int info) {
        if ((info & 0xf) == 0) {
            return 0;
        }
        return (info & 0x10000) != 0 ? 30 : 29;
    }

    /**
     * day runs 1..30. Days 10, 20 and 30 are handled first because day % 10 - 1 would be -1 for
     * them. Other days combine a tens prefix with a digit: 1 gives 初一, 15 gives 十五, 21 gives 廿一.
     */
    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        String[] tens = {"初", "十", "廿"};
        return tens[day / 10] + DIGITS[day % 10 - 1];
    }
}
