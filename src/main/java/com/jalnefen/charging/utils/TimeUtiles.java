/*
 * Converts between millisecond timestamps and date strings in the device's default time zone, with
 * a new SimpleDateFormat on each call because instances are not thread-safe.
 */
package com.jalnefen.charging.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换
 */
public class TimeUtiles {

    /**
     * 毫秒时间戳转 yyyy-MM-dd
     */
    public static String getDate(String millis) {
        // A non-numeric string makes Long.parseLong throw NumberFormatException before any
        // formatting happens.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转毫秒时间戳，无法解析时为 0
     */
    public static long getTimesTamp(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
