/*
 * Millisecond time helpers.
 */
package com.wellevia.dfga.sdk.utils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TimeUtils {
    /**
     * days天之前的时间戳（毫秒）
     */
    public static long getTimeStampBeforNow(int days) {
        // Subtracts whole 24-hour days from now, so 1 gives exactly 86,400,000 ms earlier,
        // whatever the calendar does.
        return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        c2.setTimeInMillis(time2);
        // Compares year and day-of-year in the default time zone, so the same two instants may
        // count as the same day in one zone and not in another.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
