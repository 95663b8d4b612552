/*
 * Static helpers that parse and format dates, durations and relative-time labels. The
 * fixed-pattern formatters are kept in ThreadLocal fields because SimpleDateFormat is not
 * thread-safe, so each thread reuses its own copy. The other methods build a new formatter on each
 * call. The string overload of getExperienceTimeDescribe parses through dateStringToDate and then
 * hands off to the timestamp overload, which picks a label by elapsed time and calendar day.
 */
package com.bratelor.dls.marble.basesdk.utils.time;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.bratelor.dls.marble.basesdk.R;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间相关帮助类
 *
 */

public class TimeUtils {

    /**
     * Each thread gets its own formatter, created lazily by initialValue with the default locale
     * and time zone.
     */
    private static ThreadLocal<SimpleDateFormat> yearDateTime = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }
    };
    private static ThreadLocal<SimpleDateFormat> yearDateTimeSecond = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    };
    private static ThreadLocal<SimpleDateFormat> timeSecond = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        }
    };
    private static ThreadLocal<SimpleDateFormat> time = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
    };

    private static ThreadLocal<SimpleDateFormat> dateTimeSecond = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
        }
    };

    private static ThreadLocal<SimpleDateFormat> dateTime = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        }
    };

    /**
     * 获取当前时间的默认格式字符串
     *
     * @param dateFormatPattern 未使用
     * @return 当前时间字符串
     */
    public static String getDateFormatString(String dateFormatPattern) {
        // The no-argument constructor uses the default locale's short date and time pattern.
        SimpleDateFormat sdf = new SimpleDateFormat();
        return sdf.format(new Date(System.currentTimeMillis()));
    }


    /**
     * 获取播放时长字符串
     *
     * @param duration (单位：秒)
     */
    public static String getMusicDurationStr(int duration) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // UTC stops the local offset from shifting the value, so 90 s formats as 01:30 even in
        // zones with a half-hour offset.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // duration * 1000 is int arithmetic and overflows above 2147483 s. Only minutes and
        // seconds are printed, so 3661 s shows as 01:01.
        return sdf.format(duration * 1000);
    }

    /**
     * 时间字符串转时间戳
     *
     * @param dateTimeStr 时间字符串 eg:2019-10-10 12:20:10
     * @return timestamp (单位：毫秒)，解析失败返回 0
     */
    public static long dateStringToStamp(String dateTimeStr) {
        SimpleDateFormat formatter = yearDateTimeSecond.get();
        Date date = null;
        try {
            // The formatter is lenient by default, so out-of-range fields roll over; for example
            // 12:20:70 is read as 12:21:10.
            date = formatter.parse(dateTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        return date.getTime();
    }

    /**
     * 时间字符串转日期
     *
     * @param dateTimeStr 时间字符串 eg:2019-10-10 12:20:10
     * @return 日期，解析失败返回 null
     */
    public static Date dateStringToDate(String dateTimeStr) {
        SimpleDateFormat formatter = yearDateTimeSecond.get();
        Date date = null;
        try {
            // On a ParseException the date stays null, and null is returned.
            date = formatter.parse(dateTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 根据时间返回相应的文案
     */
    public static String getExperienceTimeDescribe(String dateStr) {
        // dateStr must parse as yyyy-MM-dd HH:mm:ss. Otherwise an empty string is returned.
        Date date = dateStringToDate(dateStr);
        if (date == null) {
            return "";
        }
        return getExperienceTimeDescribe(date.getTime());
    }

    /**
     * 根据秒数获取时长字符串
     *
     * @param durationSecond 时长(单位：秒)
     * @return 时长字符串（eg:00:01:59）
     */
    public static String getDurationStr(int durationSecond) {
        // Hours are not capped at 24. For example 7199 gives 01:59:59 and 90000 gives 25:00:00.
        int hour = durationSecond / 60 / 60;
        int minute = durationSecond % (60 * 60) / 60;
        int second = durationSecond % (60 * 60) % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 根据时间返回相应的文案
     *
     * @param lastRefreshTime 更新时间(时间戳)
     * @return 文案
     */
    public static String getExperienceTimeDescribe(long lastRefreshTime) {
        Calendar refreshTime = Calendar.getInstance();
        refreshTime.setTimeInMillis(lastRefreshTime);
        Calendar now = Calendar.getInstance();
        long diff = now.getTimeInMillis() - refreshTime.getTimeInMillis();

        // A time in the future is also labelled as just now.
        if (diff < 0) {
            return ResUtils.getString(R.string.justNow);
        }

        if (diff < DateUtils.MINUTE_IN_MILLIS) {
            return ResUtils.getString(R.string.justNow);
        }

        if (diff < DateUtils.HOUR_IN_MILLIS) {
            // Minutes are rounded down, so 150000 ms shows as 2 minutes.
            return String.format(ResUtils.getString(R.string.minutesAgo), diff / DateUtils.MINUTE_IN_MILLIS);
        }

        // Day-of-year values are only compared within the same year. So a time on 31 December,
        // viewed on 1 January, gets the full year format rather than yesterday.
        if (now.get(Calendar.YEAR) == refreshTime.get(Calendar.YEAR)) {
            if (now.get(Calendar.DAY_OF_YEAR) - refreshTime.get(Calendar.DAY_OF_YEAR) == 0) {
                // Same calendar day but at least an hour ago, with the hours rounded down.
                return String.format(ResUtils.getString(R.string.hoursAgo), diff / DateUtils.HOUR_IN_MILLIS);
            } else if (now.get(Calendar.DAY_OF_YEAR) - refreshTime.get(Calendar.DAY_OF_YEAR) == 1) {
                return ResUtils.getString(R.string.yesterday) + time.get().format(lastRefreshTime);
            } else if (now.get(Calendar.DAY_OF_YEAR) - refreshTime.get(Calendar.DAY_OF_YEAR) == 2) {
                return ResUtils.getString(R.string.theDayBeforeYesterday) + time.get().format(lastRefreshTime);
            } else {
                // Three or more days back in the same year shows month, day and time without the
                // year.
                return dateTime.get().format(lastRefreshTime);
            }
        }

        return yearDateTime.get().format(lastRefreshTime);
    }


    public static int getYear(String date) {
        // Long.MIN_VALUE has zero low 32 bits, so a failed parse comes back as 0 here.
        return (int) getYearLong(date);
    }

    /*
     * 获取年份
     */
    public static long getYearLong(String date) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(date)) {
            return Long.MIN_VALUE;
        }
        try {
            // Group 1 takes any leading non-digits along with the first run of digits. So
            // "2019-10-10" gives 2019, but "Y2019" fails in parseLong and returns Long.MIN_VALUE.
            // A digit run too long for a long also fails.
            Pattern pattern = Pattern.compile("^(\\D*?\\d+)\\D?");
            Matcher matcher = pattern.matcher(date);
            if (matcher.find()) {
                return Long.parseLong(matcher.group(1));
            }
        } catch (Exception e) {
            // 无法解析时返回默认值
        }
        return Long.MIN_VALUE;
    }


    //根据月份来返回天数
    public static int GetMonthDayCount(int year, int month) {
        // Months are 1-based, and any value outside 1 to 12 gives 0.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                // This is the Gregorian leap rule: 2023 gives 28, 2024 gives 29, 1900 gives 28 and
                // 2000 gives 29.
                if (year % 4 != 0) {
                    return 28;
                } else if (year % 100 != 0) {
                    return 29;
                } else if (year % 400 != 0) {
                    return 28;
                } else {
                    return 29;
                }
            default:
                return 0;
        }
    }

    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    public static String getDateTime(long times) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar calendarTimes = Calendar.getInstance();
        calendarTimes.setTimeInMillis(times);
        // Times in the current year leave the year out; other years include it.
        SimpleDateFormat sdf = year == calendarTimes.get(Calendar.YEAR) ? dateTime.get() : yearDateTime.get();
        return sdf.format(times);
    }


    public static String timestampToDate(long times, String format) {
        // A new formatter is built on each call with the default locale, and an invalid pattern
        // throws IllegalArgumentException.
        return new SimpleDateFormat(format).format(times);
    }
}
