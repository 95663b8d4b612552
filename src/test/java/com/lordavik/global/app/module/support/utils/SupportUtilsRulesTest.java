/*
 * Pins the support module's Kotlin helpers: count shortening, URL scheme and crop-parameter
 * rewriting, relative time text and SingleLiveEvent delivery. The time test moves the default time
 * zone so that local time is about noon, runs the conversions on a new thread and restores the
 * zone in a finally block. The event test drives a hand-made lifecycle owner held in RESUMED
 * state.
 */
package com.lordavik.global.app.module.support.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;
import com.lordavik.global.app.R;
import com.lordavik.global.app.module.DataShareViewModel;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lordavik.global.app.module.support.utils.NumExtKt.toShortNum;
import static com.lordavik.global.app.module.support.utils.StringExtensionsKt.*;

@RunWith(RobolectricTestRunner.class)
public class SupportUtilsRulesTest {
    @Test
    public void countsShortenToKAndWRoundingUpToOneDecimal() {
        // 0 gives "0", but a negative count with false gives "". 1001 gives "1.1K", so the
        // fraction rounds up to one decimal (1.001 to 1.1). 12000 is 12000 / 10000 = 1.2, shown as
        // "1.2W".
        assertEquals(Arrays.asList("0", "", "999", "1.1K", "1.1K", "1.2W"), Arrays.asList(toShortNum(0), toShortNum(-5, false),
                toShortNum(999), toShortNum(1001), toShortNum(1100), toShortNum(12000)));
        // The long overloads follow the same rules; with false, zero also gives an empty string.
        assertEquals(Arrays.asList("", "1.1K", "1.2W"), Arrays.asList(toShortNum(0L, false), toShortNum(1100L), toShortNum(12000L)));
    }

    @Test
    public void urlsGetASchemeAndOnlyThePictureHostGetsASize() {
        // A scheme-relative URL gets https, while an explicit http is kept as it is.
        assertEquals(Arrays.asList("https://h/x", "http://h/x"), Arrays.asList(toUrlOrigin("//h/x"), toUrlOrigin("http://h/x")));
        // For this host, w, h and ratio (300 / 200 = 1.5) go first, the old w=1 is dropped and x=2
        // follows them.
        assertEquals("https://127.0.0.1/a.jpg?w=300&h=200&ratio=1.5&x=2", toCropUrl("//127.0.0.1/a.jpg?x=2&w=1", 300, 200));
        // One size gives a square with ratio 1.0, and http becomes https for this host.
        assertEquals("https://127.0.0.1/b.png?w=100&h=100&ratio=1.0", toCropUrl("http://127.0.0.1/b.png", 100));
        // Other hosts only get the https scheme, with no size parameters.
        assertEquals("https://other.example/c.png", toCropUrl("http://other.example/c.png", 300, 200));
        // The "local:" prefix is stripped, and an empty URL stays empty.
        assertEquals(Arrays.asList("/sdcard/a.jpg", ""), Arrays.asList(toCropUrl("local:/sdcard/a.jpg", 10, 10), toCropUrl("", 10)));
        // The suffix is joined with "&" when the URL already has a "?", and with "?" otherwise.
        assertEquals(Arrays.asList("a?b=1&c=2", "a?c=2"), Arrays.asList(addUrlSuffix("a?b=1", "c=2"), addUrlSuffix("a", "c=2")));
        // "..." is added only when the text is longer than the limit.
        assertEquals(Arrays.asList("abc...", "abc"), Arrays.asList(maxLength("abcdef", 3), maxLength("abc", 3)));
    }

    /**
     * daysAgo days back at hour:00 in the current default zone; seconds and milliseconds are kept
     * from now.
     */
    private static Date at(int daysAgo, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTime();
    }

    /**
     * The expected text for the current year; a date in an earlier year expects the full
     * yyyy.MM.dd form instead.
     */
    private static String sameYearOr(Date d, String same) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTime(d);
        return c.get(Calendar.YEAR) == year ? same : new SimpleDateFormat("yyyy.MM.dd").format(d);
    }

    @Test
    public void timesReadAsJustNowMinutesHoursDaysOrADate() throws InterruptedException {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is about noon now, so "today" and "yesterday" do not hang on the hour the test runs
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset 12 - utcHour puts local time near noon. At 20:xx UTC the offset is -8, so
        // local time is 12:xx; offsets stay between -11 and +12.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - utcHour)));
        try {
            long now = System.currentTimeMillis();
            long min = TimeExtensionsKt.getMINITE(), hour = TimeExtensionsKt.getHOUR();
            // The dates are one hour ahead, 30 s ago, 5 min 1 s ago, 2 h 1 s ago, yesterday 22:00
            // (about 14 h ago at noon), yesterday 06:00, two days ago, five days ago and 400 days
            // ago.
            List<Date> dates = Arrays.asList(new Date(now + hour), new Date(now - 30_000), new Date(now - 5 * min - 1000),
                    new Date(now - 2 * hour - 1000), at(1, 22), at(1, 6), at(2, 6), at(5, 6), at(400, 6));
            List<String> got = new ArrayList<>();
            Thread t = new Thread(() -> dates.forEach(d -> got.add(TimeExtensionsKt.toExperienceTimeDescribe(d))));
            t.start(); // a new thread makes its date formats in this zone
            // Waits at most 10 s; if the thread is not done, got is incomplete and the comparison
            // below fails.
            t.join(10_000);
            Resources res = RuntimeEnvironment.getApplication().getResources();
            // A time in the future reads as "just now", the same as one 30 s ago.
            assertEquals(Arrays.asList(res.getString(R.string.justNow), res.getString(R.string.justNow),
                    String.format(res.getString(R.string.now_minutesAgo), 5), String.format(res.getString(R.string.now_hoursAgo), 2),
                    sameYearOr(dates.get(4), String.format(res.getString(R.string.now_hoursAgo), 14)),
                    sameYearOr(dates.get(5), res.getString(R.string.yesterday)),
                    sameYearOr(dates.get(6), res.getString(R.string.theDayBeforeYesterday)),
                    sameYearOr(dates.get(7), new SimpleDateFormat("MM.dd").format(dates.get(7))),
                    new SimpleDateFormat("yyyy.MM.dd").format(dates.get(8))), got);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aTimeWithoutSecondsShowsNoTime() {
        assertEquals("", TimeExtensionsKt.toExperienceTimeDescribe(TimeUtils.dateStringToDate("2024-05-01 10:00")));
    }

    @Test
    public void aSingleLiveEventIsDeliveredOnceAndNotReplayed() {
        LifecycleOwner owner = new LifecycleOwner() {
            // The owner's own registry; once it is set to RESUMED, observers are active and
            // setValue delivers at once.
            final LifecycleRegistry registry = new LifecycleRegistry(this);
            @Override public Lifecycle getLifecycle() { return registry; }
        };
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        SingleLiveEvent<Integer> event = new DataShareViewModel().getNetworkChangeData();
        List<String> got = new ArrayList<>();
        event.observe(owner, v -> got.add("a" + v));
        event.setValue(1);
        // This observer is added after 1 was set, and it receives neither that value nor the later
        // 2: only "a" entries appear.
        event.observe(owner, v -> got.add("b" + v));
        event.setValue(2);
        assertEquals(Arrays.asList("a1", "a2"), got);
    }
}
