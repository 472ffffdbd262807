/*
 * Converts strings to numbers and dates, and renders elapsed time as Chinese relative text. Failed
 * parses return 0 or null instead of throwing, so callers must treat those values as "no data".
 */
package com.telvivo.base.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间和数字转换
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 转成 int，不是整数（包括空）时返回 0
     */
    public static int isInteger(String value) {
        try {
            // A null value throws inside the try and gives 0, as does an overflow such as
            // "3000000000".
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int isInteger(int value) {
        return value;
    }

    /**
     * 转成 long，不是整数（包括空）时返回 0
     */
    public static long isLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 转成 double，不是数字（包括空）时返回 null
     */
    public static Double isDouble(String value) {
        try {
            // Double.parseDouble skips surrounding whitespace on its own and accepts forms such as
            // "1e3", which gives 1000.0.
            return Double.parseDouble(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转成 Date，格式不对时返回 null
     */
    public static Date StrToDate2(String str) {
        if (str == null) {
            return null;
        }
        try {
            // A new SimpleDateFormat is made on each call, because one instance is not thread-safe
            // to share.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 发布时间：刚刚、x分钟前、x小时前、x天前，超过 30 天显示日期
     */
    public static String getReleaseTime(Date date) {
        if (date == null) {
            return "";
        }
        // A date in the future gives a negative diff and shows "刚刚". Integer division rounds down,
        // so 150 seconds gives "2分钟前".
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * 下线时间（毫秒时间戳或 "yyyy-MM-dd HH:mm:ss"）距现在多久
     */
    public static String getReleaseOutLineTime(String outLineTime) {
        // Text containing dashes or spaces fails isLong and gives 0, so it is parsed as a date
        // string. A non-positive number also ends up there, gets null and shows "".
        long time = isLong(outLineTime);
        return getReleaseTime(time > 0 ? new Date(time) : StrToDate2(outLineTime));
    }

    /**
     * 毫秒时间戳距现在的时长：x分钟、x小时、x天，不到一分钟为 "1分钟"
     */
    public static String formatTime(long time) {
        // Future times are clamped to 0 and show "1分钟". 90 minutes falls in the hour branch and
        // gives "1小时".
        long diff = Math.max(System.currentTimeMillis() - time, 0);
        if (diff < HOUR) {
            return Math.max(diff / MINUTE, 1) + "分钟";
        } else if (diff < DAY) {
            return diff / HOUR + "小时";
        }
        return diff / DAY + "天";
    }
}
