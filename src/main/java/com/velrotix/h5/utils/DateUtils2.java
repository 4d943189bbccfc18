/*
 * Converts between millisecond timestamps, Date objects and date strings, and derives calendar
 * fields, relative-time text and time differences from them. Most methods delegate down a short
 * chain: string inputs are parsed by parseMillis (by default with the shared "yyyy-MM-dd HH:mm:ss"
 * pattern), turned into a Date, then read through a Calendar or formatted again. Parse failures
 * never throw. They surface as -1 milliseconds, which then flows into every caller built on
 * parseMillis.
 */
package com.velrotix.h5.utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {

    /**
     * Shared by every default-pattern method. Its precision is one second, so formatting and then
     * parsing drops the milliseconds.
     */
    public static final SimpleDateFormat defaultFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private DateUtils2() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String formatDateDefault(Date date) {
        return formatDate(date, defaultFormat);
    }

    public static String formatMillis(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    public static String formatMillisDefault(long millis) {
        return formatMillis(millis, defaultFormat);
    }

    public static String formatDate(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    public static Date parseDate(String dateString) {
        return parseDate(dateString, defaultFormat);
    }

    public static Date parseDate(String dateString, SimpleDateFormat format) {
        return new Date(parseMillis(dateString, format));
    }

    /**
     * On a ParseException the stack trace is printed and -1 is returned, which parseDate turns
     * into a Date one millisecond before the epoch. SimpleDateFormat.parse(String) reads from the
     * start and ignores any trailing text after a match.
     */
    public static long parseMillis(String dateString, SimpleDateFormat format) {
        try {
            return format.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static long parseMillisDefault(String dateString) {
        return parseMillis(dateString, defaultFormat);
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static String nowDateString() {
        return formatDateDefault(new Date());
    }

    public static int getWeekOfYearFromString(String date) {
        return getWeekOfYear(parseDate(date));
    }

    /**
     * Calendar.getInstance uses the default time zone and locale, so week numbering (first day of
     * week, minimal days in the first week) follows the device settings.
     */
    public static int getWeekOfYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get( Calendar.WEEK_OF_YEAR);
    }

    public static int getWeekOfMonthFromString(String date) {
        return getWeekOfMonth(parseDate(date));
    }

    public static int getWeekOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get( Calendar.WEEK_OF_MONTH);
    }

    public static int getDayOfWeekFromString(String date) {
        return getDayOfWeek(parseDate(date));
    }

    /**
     * Calendar's DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday in every locale.
     */
    public static int getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * A new format is built on each call, and the weekday name is in the default locale's
     * language.
     */
    public static String getWeekdayNameFromString(String date) {
        SimpleDateFormat weekdayFormat =
                new SimpleDateFormat("EEEE", Locale.getDefault());
        return weekdayFormat.format(parseDate(date));
    }

    public static String getWeekdayName(Date date) {
        SimpleDateFormat weekdayFormat =
                new SimpleDateFormat("EEEE", Locale.getDefault());
        return weekdayFormat.format(date);
    }

    public static String formatRelativeTime(Date date) {
        // Seconds are truncated to int and overflow after about 68 years. Future dates give
        // negative values and count as "刚刚", so -5 s gives "刚刚".
        int elapsed = (int) ((System.currentTimeMillis() - date.getTime()) / 1000);

        if (elapsed <= 0) {
            return "刚刚";
        } else if (elapsed > 0 && elapsed < 60) {
            return elapsed + "秒前";
        } else if (elapsed >= 60 && elapsed < 3600) {
            return Math.max(elapsed / 60, 1) + "分钟前";
        } else if (elapsed >= 3600 && elapsed < 86400) {
            return (elapsed / 3600) + "小时前";
        } else if (elapsed >= 86400 && elapsed < 30 * 86400) {
            // Months count as 30 days and years as 360 days. For example, 45 days (3,888,000 s)
            // gives "1月前", and 363 days gives "1年前" rather than "12月前".
            return (elapsed / 86400) + "天前";
        } else if (elapsed >= 30 * 86400 && elapsed < 360 * 86400) {
            return (elapsed / (30 * 86400)) + "月前";
        } else {
            return (elapsed / (360 * 86400)) + "年前";
        }
    }

    public static long timeDiff(String date1, String date2, ConstUtils.TimeUnit unit) {
        return timeDiffWithFormat(date1, date2, unit, defaultFormat);
    }

    public static long timeDiffWithFormat(String date1, String date2, ConstUtils.TimeUnit unit,
                                           SimpleDateFormat format) {
        // The absolute value makes argument order irrelevant: two strings 30 minutes apart give 30
        // with unit MIN either way. If either string fails to parse, its -1 enters the
        // subtraction.
        long diff = Math.abs(parseMillis(date1, format) - parseMillis(date2, format));
        return convertTime(diff, unit);
    }

    public static long timeDiffDates(Date start, Date end, ConstUtils.TimeUnit unit) {
        long diff = Math.abs(toMillis(end) - toMillis(start));
        return convertTime(diff, unit);
    }

    public static String nowFormatted(SimpleDateFormat format) {
        return formatDate(new Date(), format);
    }

    public static Date now() {
        return new Date();
    }

    public static long diffFromNow(String date, ConstUtils.TimeUnit unit) {
        return diffFromNowWithFormat(date, unit, defaultFormat);
    }

    public static long diffFromNowWithFormat(String date, ConstUtils.TimeUnit unit,
                                              SimpleDateFormat format) {
        // The current time is first formatted with the same pattern and then parsed again, so both
        // sides share that pattern's precision. With a date-only pattern, now counts as midnight
        // of the current day.
        return timeDiffWithFormat(nowFormatted(format), date, unit, format);
    }

    public static long diffFromNowDate(Date date, ConstUtils.TimeUnit unit) {
        return timeDiffDates(now(), date, unit);
    }

    /**
     * A year counts if it is divisible by 4 but not by 100, or if it is divisible by 400. So 100
     * gives false, while 8 and 400 give true.
     */
    public static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    public static int getDayOfWeekFromString(String date, SimpleDateFormat format) {
        return getDayOfWeek(parseDate(date, format));
    }

    public static int getWeekOfYearFromString(String date, SimpleDateFormat format) {
        return getWeekOfYear(parseDate(date, format));
    }

    public static int getWeekOfMonthFromString(String date, SimpleDateFormat format) {
        return getWeekOfMonth(parseDate(date, format));
    }

    public static String getWeekdayNameWithFormat(String date, SimpleDateFormat format) {
        SimpleDateFormat weekdayFormat =
                new SimpleDateFormat("EEEE", Locale.getDefault());
        return weekdayFormat.format(parseDate(date, format));
    }

    public static String formatMillisPattern(long millis, String pattern) {
        // Uses Locale.CHINA, unlike the default-pattern methods, which use the default locale.
        // This only changes locale-dependent fields such as names.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(new Date(millis));
    }

    public static String formatMillisAsDate(long millis) {
        return formatMillisPattern(millis, "yyyy-MM-dd");
    }

    /**
     * A missing file yields the epoch day string instead of null. The modification time is shown
     * in the default time zone.
     */
    public static String getFileModifiedDate(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return formatMillisAsDate(file.lastModified());
        } else {
            return "1970-01-01";
        }
    }

    /**
     * Divisions truncate, so 119,999 ms with unit MIN gives 1. Any unit without a case here gives
     * -1.
     */
    private static long convertTime(long millis, ConstUtils.TimeUnit unit) {
        switch (unit) {
            case MSEC:
                return millis / 1L;
            case SEC:
                return millis / 1000L;
            case MIN:
                return millis / 60000L;
            case HOUR:
                return millis / 3600000L;
            case DAY:
                return millis / 86400000L;
            default:
                return -1;
        }
    }
}
