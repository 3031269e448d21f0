/*
 * Formats and parses dates, and turns a timestamp into the Chinese relative text used in lists.
 * Each call builds its own SimpleDateFormat in the default locale and time zone.
 * formatFriendlyTime tries the relative texts first, using isYesterday, which compares against the
 * local-midnight Calendars from getYesterdayStart and getTodayStart, and otherwise falls back to a
 * date. truncateToDate and normalizeTime pass a value through formatDate and parseDate. parseDate
 * reports failure as null, and parseTime reports it as 0.
 */
package com.veltetia.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 对java.text.SimpleDateFormat进行简单封装。
 */
public class DateUtil {

    /**
     * 将date类型转换为millis
     */
    public static long toMillis(Date date) {
        // Needs a non-null date.
        return date.getTime();
    }

    /**
     * Formats and reparses, so fields missing from the pattern drop to their defaults. For
     * example, "yyyy-MM-dd" gives midnight. Returns null if the reparse fails.
     */
    public static Date truncateToDate(long millis, String formatString) {
        return parseDate(formatDate(new Date(millis), formatString), formatString);
    }

    /**
     * Local midnight at the start of the day before today, in the default time zone.
     */
    public static Calendar getYesterdayStart() {
        Calendar yesterday = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        yesterday.set(Calendar.YEAR, today.get(Calendar.YEAR));
        yesterday.set(Calendar.MONTH, today.get(Calendar.MONTH));
        // On the 1st this sets day 0, which the lenient Calendar rolls back to the last day of the
        // previous month.
        yesterday.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - 1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MILLISECOND, 0);

        return yesterday;
    }


    /**
     * Local midnight at the start of today; the year, month and day copied from the second
     * Calendar match the first, so only the time fields change.
     */
    public static Calendar getTodayStart() {
        Calendar todayStart = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        todayStart.set(Calendar.YEAR, today.get(Calendar.YEAR));
        todayStart.set(Calendar.MONTH, today.get(Calendar.MONTH));
        todayStart.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);

        return todayStart;
    }

    /**
     * 格式化为相对时间输出，含时分
     *
     * @return 刚刚 | 5 分钟前 | 3 小时前 | 昨天 0:12 | 5月2日 0:12 | 13年12月2日 0:12
     */
    public static String formatRelativeTime(long timestamp) {

        return formatFriendlyTime(timestamp, true);

    }

    /**
     * Accepts seconds or milliseconds. withTime affects only the date forms: the relative texts
     * and the yesterday form look the same either way.
     */
    public static String formatFriendlyTime(long time, boolean withTime) {

        // Zero and negative times return "00:00", not a relative text.
        if (time <= 0) {
            return "00:00";
        }

        // 秒级时间戳转为毫秒
        if (time < 1000000000000l) {
            // Any value below 10^12 is treated as seconds; for example, 1,500,000,000 becomes
            // 1,500,000,000,000 ms.
            time *= 1000;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // Positive for past times and zero or negative for now and the future.
        long delTime = System.currentTimeMillis() - time;

        // Future times skip the relative texts and fall through to a date.
        if (delTime > 0) {
            // Checked in rising order, so each branch covers the gap up to its own limit.
            if (delTime < 60 * 1000) {
                return "刚刚";
            } else if (delTime < 60 * 60 * 1000) {
                // Integer division: a 90 s gap shows "1 分钟前".
                return (delTime / (60 * 1000)) + " 分钟前";
            } else if (delTime < 24 * 60 * 60 * 1000) {
                // Whole hours by integer division: a gap of 3 h 1 min gives "3 小时前".
                return (delTime / (60 * 60 * 1000)) + " 小时前";
            } else if (isYesterday(time)) {
                // Reached only for gaps of a day or more, so the check excludes times from less
                // than 24 hours ago; the time of day is always shown here, whatever withTime is.
                return "昨天 " + formatTime(calendar.getTimeInMillis(), "HH:mm");
            }
        }

        Calendar currentCalendar = Calendar.getInstance();

        String dayFormat = "yy年M月d日";
        String dayTimeFormat = dayFormat + " HH:mm";
        // The year is shown only when it differs from the current year.
        if (calendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)) {
            // Dates in another year keep a two-digit year, for example "16年12月2日 00:12".
            return formatDate(calendar.getTime(), (withTime ? dayTimeFormat : dayFormat));
        }
        return formatDate(calendar.getTime(), (withTime ? "M月d日 HH:mm" : "M月d日"));

    }

    /**
     * 按指定格式格式化时间戳，时间戳无效或格式为空时返回空串
     */
    public static String formatTime(long timestamp, String pattern) {

        // A pattern is required here. formatDate applies no such check.
        if (timestamp > 0 && !TextUtils.isEmpty(pattern)) {
            Date date = new Date(timestamp);
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            return dateFormat.format(date);
        }
        // Zero or negative timestamps and empty patterns both give "".
        return "";
    }

    /**
     * 按指定格式格式化日期
     */
    public static String formatDate(Date date, String pattern) {

        // A new formatter per call means no SimpleDateFormat instance is shared between callers.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }


    /**
     * 按指定格式截断时间戳后再格式化输出
     */
    public static String normalizeTime(long timestamp, String pattern) {

        // For example, pattern "yyyy-MM-dd" gives the same text as formatDate, but it comes from
        // the midnight value that parseDate returns.
        return DateUtil.formatDate(truncateToDate(timestamp, pattern), pattern);
    }

    public static Date parseDate(String date, String pattern) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date resultDate = null;
        try {
            // A string that does not match the pattern throws ParseException, and null is
            // returned.
            resultDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultDate;
    }

    public static long parseTime(String time, String pattern) {
        // For example, "bad" with "yyyy-MM-dd HH:mm:ss" returns 0.
        Date date = parseDate(time, pattern);
        // A failed parse gives 0 instead of null.
        return date == null ? 0 : toMillis(date);
    }

    public static boolean isYesterday(long time) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // Together with getTodayStart this defines the window [start of yesterday, start of today)
        // in local time.
        Calendar yesterdayStart = getYesterdayStart();
        // The start of yesterday counts; the start of today does not.
        return calendar.before(getTodayStart()) && !calendar.before(yesterdayStart);
    }

}
