/*
 * Static helpers for time values: turning epoch timestamps and date strings into each other,
 * splitting a count of seconds into hours, minutes and seconds, and finding the first and last day
 * of the current week, month or year. Every method makes its own SimpleDateFormat and Calendar, so
 * no state is shared and the methods can be called in any order. Methods that use "now" read it
 * from Calendar.getInstance(), which uses the device's default time zone and locale. The units
 * differ: times and date2TimeStamp(s) work in seconds, while dateToStamp returns milliseconds.
 */
package com.symezo.bookkeeping.common.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /*
     * 将时间戳转换为时间
     */
    public static String times(String times, String format) {
        SimpleDateFormat sdr = new SimpleDateFormat(format);
        // The input is parsed as an int count of seconds and multiplied by 1000L, so the
        // millisecond product is a long; "60" becomes 60000 ms, one minute after the epoch, shown
        // in the default zone. Text that is not a number throws NumberFormatException.
        int i = Integer.parseInt(times);
        return sdr.format(new Date(i * 1000L));
    }

    /**
     * 计算天数  时、分、秒
     */
    public static String timesDif(String newTime, String oldTime) throws ParseException {
        String timeDif;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date newTimes = df.parse(newTime);
        Date oldTimes = df.parse(oldTime);

        // 新的时间戳-老的时间戳 差值为毫秒
        Long time = newTimes.getTime() - oldTimes.getTime();
        // Each unit takes the whole count in its own size and then removes the larger units
        // already counted. For 90061000 ms: day = 1, hour = 25 - 24 = 1, min = 1501 - 1440 - 60 =
        // 1, s = 90061 - 86400 - 3600 - 60 = 1. If newTime is earlier, Java's division truncates
        // toward zero, so the parts come out negative or zero.
        Long day = time / (24 * 60 * 60 * 1000);
        Long hour = (time / (60 * 60 * 1000) - day * 24);
        Long min = ((time / (60 * 1000)) - day * 24 * 60 - hour * 60);
        Long s = (time / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        Log.e("tag", "day =" + day);
        Log.e("tag", "hour =" + hour);
        Log.e("tag", "min =" + min);
        Log.e("tag", "second =" + s);


        // The separators here are full-width commas, and the same text is logged before it is
        // returned.
        timeDif = "day = " + day + "，hour = " + hour + "，min = " + min + "，second = " + s;
        Log.e("请求OKHttp", "day = " + day + "，hour = " + hour + "，min = " + min + "，second = " + s);
        return timeDif;
    }

    /*
     * 将时间转换为时间戳
     */
    public static String dateToStamp(String s) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A string that does not match the pattern throws ParseException to the caller. The result
        // is in milliseconds, not seconds.
        Date date = simpleDateFormat.parse(s);
        return String.valueOf(date.getTime());
    }

    /**
     * 将时间转换为秒数
     */
    public static String date2TimeStamp(String date_str, String format) {
        // Any exception, whether from a bad pattern or from text that does not parse, is caught
        // and turned into an empty string. Dividing by 1000 drops the milliseconds.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将时间转换为秒数
     */
    public static long date2TimeStamps(String date_str, String format) {
        // Failures return 0, which is also the value for the epoch itself, so a caller cannot tell
        // the two apart.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(date_str).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 时间转换成几号
     */
    public static int getFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // In the Gregorian calendar the minimum day of the month is 1, so this always yields 1.
        // The date is formatted as "dd" and parsed back to an int.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));
        return Integer.parseInt(new SimpleDateFormat("dd").format(calendar.getTime()));
    }

    /**
     * 时间转换成几号
     */
    public static int getLastDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum looks at the current month and year, so the result is 28 to 31.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return Integer.parseInt(new SimpleDateFormat("dd").format(calendar.getTime()));
    }

    /**
     * 时间转换成几号
     */
    public static int getLastDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // The month argument is 1-based, while Calendar.MONTH is 0-based. For example, year 2024
        // with month 2 asks for February. YEAR and MONTH must be set before getActualMaximum is
        // read, and the day first goes to 1 so that today's 29th to 31st cannot roll the month on.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return Integer.parseInt(new SimpleDateFormat("dd").format(calendar.getTime()));
    }

    /**
     * 时间转换
     */
    public static String getTimes(int second) {
        int hours = 0;
        int min = 0;
        int sec = 0;

        // This is the remainder after whole hours. For 3725 seconds, hours is 1, leftTime is 125,
        // min is 2 and sec is 5, giving "1时2分5秒". Below an hour, 59 gives "0时0分59秒". Parts are not
        // zero-padded.
        int leftTime = second % 3600;

        if (second >= 3600) {
            hours = second / 3600;
            if (leftTime != 0) {
                if (leftTime >= 60) {
                    min = leftTime / 60;
                    int sen = leftTime % 60;
                    if (sen != 0) {
                        sec = sen;
                    } else {
                        sec = 00;
                    }
                } else {
                    sec = leftTime;
                }
            } else {
                min = 00;
                sec = 00;
            }
        } else {
            min = second / 60;
            if (second % 60 != 0) {
                sec = second % 60;
            } else {
                sec = 00;
            }
        }
        String str_hours = hours + "时";
        String str_min = min + "分";
        String str_sec = sec + "秒";
        return str_hours + str_min + str_sec;
    }

    /**
     * 获取小时
     */
    public static String getHours(long second) {
        // Whole hours only; anything under 3600 gives "0".
        long hours = 00;
        if (second >= 3600) {
            hours = second / 3600;
        }
        return hours + "";
    }

    /**
     * 获取分
     */
    public static String getMins(long second) {

        long min = 00;
        // This is the minute within the hour, matching getTimes: 3725 gives "2", and 3605 gives
        // "0" because its remainder is under 60.
        long leftTime = second % 3600;
        if (second >= 3600) {

            if (leftTime != 0) {
                if (leftTime >= 60) {
                    min = leftTime / 60;
                }
            }
        } else {
            min = second / 60;
        }

        return min + "";
    }

    /**
     * 获取秒
     */
    public static String getSeconds(long second) {

        long sec = 00;
        // This is the second within the minute: 3725 gives "5". Together with getHours and getMins
        // it rebuilds the parts getTimes shows, using long input.
        long leftTime = second % 3600;
        if (second >= 3600) {

            if (leftTime != 0) {
                if (leftTime >= 60) {
                    long sen = leftTime % 60;
                    if (sen != 0) {
                        sec = sen;
                    } else {
                        sec = 00;
                    }
                } else {
                    sec = leftTime;
                }
            } else {
                sec = 00;
            }
        } else {
            if (second % 60 != 0) {
                sec = second % 60;
            } else {
                sec = 00;
            }
        }
        return sec + "";
    }

    /**
     * 秒转时分秒
     */
    public static String formatSeconds(int time) {
        // Each part is padded to two digits: 3725 gives "01:02:05". Hours are not capped, so
        // 360000 gives "100:00:00".
        String hour = (time / 3600) > 9 ? (time / 3600) + "" : "0" + (time / 3600);
        String minute = (time % 3600) / 60 > 9 ? (time % 3600) / 60 + "" : "0" + (time % 3600) / 60;
        String second = (time % 3600) % 60 > 9 ? (time % 3600) % 60 + "" : "0" + (time % 3600) % 60;
        return hour + ":" + minute + ":" + second;
    }

    /**
     * 获取某个时间属于星期几
     */
    public String getWeekOfDate(Date date) {
        String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the array, which starts
        // at Sunday. Unlike the other helpers, this method needs an instance.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (intWeek < 0) {
            intWeek = 0;
        }
        return weekDaysName[intWeek];
    }

    /**
     * 获取本周时间段
     *
     * @param formater 返回时间的格式
     */
    public static String getFirstDayAndLastDayOfWeek(String formater) {
        StringBuffer sb = new StringBuffer();
        SimpleDateFormat sdf = new SimpleDateFormat(formater);
        // Only the day fields are moved, so the clock time stays at the current moment. A pattern
        // with hour or minute fields shows that same time on both ends. The two dates are joined
        // by "-".
        Calendar calendar = Calendar.getInstance();
        // The week Sunday falls in follows the default locale's calendar. The end of the range is
        // the actual maximum, 7, which is Saturday.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.getTime();//强制重新计算日历字段
        sb.append("" + sdf.format(calendar.getTime()));
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMaximum(Calendar.DAY_OF_WEEK));
        sb.append("-" + sdf.format(calendar.getTime()));
        return sb.toString();
    }

    /**
     * 获取本周时间段
     *
     * @param formater 返回时间的格式
     */
    public static String[] getFirstDayAndLastDayOfWeekArray(String formater) {
        // This is the same range as getFirstDayAndLastDayOfWeek, but returned as {first, last} so
        // a pattern that holds "-" needs no splitting.
        SimpleDateFormat sdf = new SimpleDateFormat(formater);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.getTime();//强制重新计算日历字段
        String firstDay = sdf.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMaximum(Calendar.DAY_OF_WEEK));
        String lastDay = sdf.format(calendar.getTime());
        return new String[]{firstDay, lastDay};
    }

    /**
     * 获取本月时间段
     *
     * @param formater 返回时间的格式
     */
    public static String getFirstDayAndLastDayOfMonth(String formater) {
        StringBuffer sb = new StringBuffer();
        SimpleDateFormat sdf = new SimpleDateFormat(formater);
        Calendar calendar = Calendar.getInstance();
        // The day goes to 1 first, and then to the actual maximum of that same month, so the end
        // is the 28th to the 31st.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.getTime();//强制重新计算日历字段
        sb.append("" + sdf.format(calendar.getTime()));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        sb.append("-" + sdf.format(calendar.getTime()));
        return sb.toString();
    }

    /**
     * 获取本月时间段
     *
     * @param formater 返回时间的格式
     */
    public static String[] getFirstDayAndLastDayOfMonthArray(String formater) {
        // This is the month range as a two-element array {first, last}.
        SimpleDateFormat sdf = new SimpleDateFormat(formater);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.getTime();//强制重新计算日历字段
        String firstDay = sdf.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String lastDay = sdf.format(calendar.getTime());
        return new String[]{firstDay, lastDay};
    }

    /**
     * 获取本年的时间段
     *
     * @param formater 返回时间的格式
     */
    public static String getFirstDayAndLastDayOfYear(String formater) {
        StringBuffer sb = new StringBuffer();
        SimpleDateFormat sdf = new SimpleDateFormat(formater);
        Calendar calendar = Calendar.getInstance();
        // The actual maximum of DAY_OF_YEAR is 365, or 366 in a leap year, so the range runs from
        // the first day of the year to the last.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.getTime();//强制重新计算日历字段
        sb.append("" + sdf.format(calendar.getTime()));
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        sb.append("-" + sdf.format(calendar.getTime()));
        return sb.toString();
    }

    /**
     * 获取本年时间段
     *
     * @param formater 返回时间的格式
     */
    public static String[] getFirstDayAndLastDayOfYearArray(String formater) {
        // This is the year range as a two-element array {first, last}.
        SimpleDateFormat sdf = new SimpleDateFormat(formater);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.getTime();//强制重新计算日历字段
        String firstDay = sdf.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        String lastDay = sdf.format(calendar.getTime());
        return new String[]{firstDay, lastDay};
    }

}
