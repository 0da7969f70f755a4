/*
 * Date and time helpers built on Calendar and SimpleDateFormat in the default time zone and
 * locale. Field getters turn Calendar's zero-based month into 1 to 12, the week helpers treat
 * Monday as the first day and Sunday as the last, and text conversion uses the yyyy-MM-dd HH:mm:ss
 * pattern. The week start and end helpers shift the Calendar they are given, so a caller that
 * needs the original date must pass a copy. Parse failures are printed and turned into 0 or null
 * instead of being thrown.
 */
package com.cm.coinsmanage34.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Time {
    public Time() {
    }

    /**
     * Uses the same pattern that GetStandardTime and GetDateTime parse, so its output round-trips
     * to the second.
     */
    private static SimpleDateFormat FULL_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 获取当前日期;
     *
     * @return
     */
    public static int[] GetDate() {
        // Returns {year, month, day} with month 1 to 12, adding one because Calendar.MONTH is
        // zero-based.
        int[] date = new int[3];
        Calendar calendar = Calendar.getInstance();
        date[0] = calendar.get(Calendar.YEAR);
        date[1] = calendar.get(Calendar.MONTH) + 1;
        date[2] = calendar.get(Calendar.DAY_OF_MONTH);
        return date;
    }

    /**
     * 获取系统当前时间;
     *
     * @return 毫秒数;
     */
    public static long GetCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 获取系统当前时间字符串(yyyy-MM-dd HH:mm:ss)
     * @return
     */
    public static String GetCurrentTimeString() {
        return GetTime2String(Time.GetCurrentTime());
    }

    /**
     * 获取年;
     *
     * @param calendar
     * @return
     */
    public static int GetYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取月;
     *
     * @param calendar
     * @return
     */
    public static int GetMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取日;
     *
     * @param calendar
     * @return
     */
    public static int GetDay(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取一年中的第几周(周日算作上一周);
     *
     * @param calendar
     * @return
     */
    public static int GetWeekOfYear(Calendar calendar) {
        // Sunday (DAY_OF_WEEK 1) is moved into the previous week number by subtracting one, so
        // Monday to Sunday share one number when the calendar's weeks begin on Sunday.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (1 == week) {
            return calendar.get(Calendar.WEEK_OF_YEAR) - 1;
        } else {
            return calendar.get(Calendar.WEEK_OF_YEAR);
        }
    }

    /**
     * 获取时;
     *
     * @param calendar
     * @return
     */
    public static int GetHour(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取分;
     *
     * @param calendar
     * @return
     */
    public static int GetMinute(Calendar calendar) {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * 获取当前星期的第一天;
     *
     * @param calendar
     * @return
     */
    public static String GetWeekStartDate(Calendar calendar) {
        // Moves the given calendar back to Monday: Sunday goes back 6 days, other days by 2 -
        // week, e.g. Wednesday (4) moves -2.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (1 == week) {
            calendar.add(Calendar.DATE, -6);
        } else {
            calendar.add(Calendar.DATE, 2 - week);
        }
        return GetYear(calendar) + "-"
                + SerializedTime(GetMonth(calendar)) + "-"
                + SerializedTime(GetDay(calendar));
    }

    /**
     * 获取当前星期的最后一天;
     *
     * @param calendar
     * @return
     */
    public static String GetWeekEndDate(Calendar calendar) {
        // Moves the given calendar forward to Sunday by 8 - week, e.g. Wednesday (4) moves +4, and
        // Sunday stays put; after GetWeekStartDate on the same calendar, Monday (2) moves +6 to
        // the same week's Sunday.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (1 != week) {
            calendar.add(Calendar.DATE, 8 - week);
        }
        return GetYear(calendar) + "-"
                + SerializedTime(GetMonth(calendar)) + "-"
                + SerializedTime(GetDay(calendar));
    }

    /**
     * time to string;
     *
     * @param time
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String GetTime2String(long time) {
        // Formats through the shared static formatter, in the default time zone.
        return FULL_DATE_FORMATTER.format(time);
    }

    /**
     * string to time;
     *
     * @param timeString yyyy-MM-dd HH:mm:ss
     * @return time(ms)
     */
    public static long GetStandardTime(String timeString) {
        // Parses, reformats to a compact pattern and parses again, which gives the same instant as
        // the first parse; text that does not match returns 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        try {
            Date mDate = sdf.parse(timeString);
            sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = sdf.format(mDate);
            millis = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * string to date
     *
     * @param timeString
     * @return
     */
    public static Date GetDateTime(String timeString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // Returns null when the text cannot be parsed.
            date = sdf.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * string to date(day)
     *
     * @param timeString
     * @return
     */
    public static Date GetDateTimeForDay(String timeString) {
        // DateFormat.parse(String) need not consume the whole text, so a full yyyy-MM-dd HH:mm:ss
        // string also parses here, giving midnight of that day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 序列化小于10的时间;
     *
     * @param time
     * @return
     */
    public static String SerializedTime(int time) {
        String timeString;
        // Pads to two digits for date strings: 7 becomes 07, 12 stays 12.
        if (10 > time) {
            timeString = "0" + time;
        } else {
            timeString = String.valueOf(time);
        }
        return timeString;
    }
}
