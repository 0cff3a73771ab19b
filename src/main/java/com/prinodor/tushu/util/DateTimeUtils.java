/*
 * Formats millisecond timestamps as dates in the device's default time zone and locale. Each call
 * creates its own SimpleDateFormat, since that class is not thread-safe.
 */
package com.prinodor.tushu.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间格式化
 */
public class DateTimeUtils {

    /**
     * 今天，如 "2020-05-08"
     */
    public static String getToday() {
        return timesToDate(System.currentTimeMillis());
    }

    /**
     * 毫秒时间戳转日期 "yyyy-MM-dd"
     */
    public static String timesToDate(long times) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(times));
    }

    /**
     * 消息时间：当天显示 "HH:mm"，其他日子显示 "yyyy-MM-dd HH:mm"
     */
    public static String conversionToCurrentData(long time) {
        Date date = new Date(time);
        // Decides "today" by comparing the date strings of now and of the time, so any moment
        // since local midnight counts as today.
        if (getToday().equals(timesToDate(time))) {
            return new SimpleDateFormat("HH:mm").format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
}
