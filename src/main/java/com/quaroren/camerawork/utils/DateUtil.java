/*
 * Formats millisecond timestamps in the default time zone with China-locale patterns, and looks up
 * the weekday name through Calendar.
 */
package com.quaroren.camerawork.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 水印上的时间、日期、星期 */
public class DateUtil {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(String pattern, long time) {
        // Creates a new formatter on every call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** HH:mm */
    public static String longToHM(long time) {
        return format("HH:mm", time);
    }

    /** yyyy-MM-dd */
    public static String longToYMD(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** 星期X */
    public static String getWeekDayFromTimestamp(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK
        // starting at Sunday.
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
