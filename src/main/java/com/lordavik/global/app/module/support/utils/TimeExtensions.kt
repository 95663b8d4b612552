/*
 * Date formatting helpers keep one SimpleDateFormat per pattern in a ThreadLocal and offer
 * fixed-pattern formatters plus a relative "time ago" description. toExperienceTimeDescribe reads
 * localized phrases through ApplicationManager's context, so that context must be available before
 * it is called.
 */
package com.lordavik.global.app.module.support.utils

import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.lordavik.global.app.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * These are durations in milliseconds, compared against differences of epoch millis.
 */
val MINITE = 60 * 1000
val DAY = 24 * 60 * 60 * 1000
val HOUR = 60 * 60 * 1000

/**
 * SimpleDateFormat keeps mutable formatting state, so each thread lazily builds its own instance
 * on its first get rather than sharing one.
 */
private val yearDateTimeThreadLocal = object : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        return SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
    }
}

private val yearDateTimeSecoundThreadLocal = object : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        return SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault())
    }
}
private val trackYearDateTimeSecoundThreadLocal = object : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    }
}
private val dateTimeThreadLocal = object : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        return SimpleDateFormat("MM.dd", Locale.getDefault())
    }
}

private val timeThreadLocal = object : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        return SimpleDateFormat("HH:mm", Locale.getDefault())
    }
}
/**
 * 分享时间格式
 */
private val shareTimeThreadLocal = object : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        return SimpleDateFormat("yyyy / MM / dd HH:mm", Locale.getDefault())
    }
}

fun Date.toShareTimeStr(): String? {
    return shareTimeThreadLocal.get()?.format(this)
}


fun Date.toFullTimeStr(): String? {
    return yearDateTimeSecoundThreadLocal.get()?.format(this)
}
fun Date.toTrackTimeStr(): String? {
    return trackYearDateTimeSecoundThreadLocal.get()?.format(this)
}

fun Date?.toExperienceTimeDescribe(): String {
    // A time string TimeUtils.dateStringToDate cannot parse gives null, shown as no time.
    if (this == null) return ""
    val context = ApplicationManager.getContext()
    val res = context.resources
    val time = Calendar.getInstance()

    time.timeInMillis = this.time

    val now = Calendar.getInstance()

    val betweenTime = now.timeInMillis - time.timeInMillis
    // A future time, which gives a negative gap, and any gap under one minute both read as just
    // now. Under an hour shows whole minutes, so 150000 ms gives 2.
    return when {
        (betweenTime < 0) -> res.getString(R.string.justNow)
        (betweenTime < MINITE) -> res.getString(R.string.justNow)
        (betweenTime < HOUR) -> String.format(
            res.getString(R.string.now_minutesAgo),
            betweenTime / MINITE
        )
        else -> {
            val isSameYear = now.get(Calendar.YEAR) == time.get(Calendar.YEAR)

            if (isSameYear) {
                // Days are counted as calendar days by DAY_OF_YEAR, not as 24-hour spans, and
                // three or more falls through to "MM.dd".
                val days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR)
                when (days) {
                    0 -> {
                        String.format(res.getString(R.string.now_hoursAgo), betweenTime / HOUR)
                    }
                    1 -> {
                        // Calendar day 1 can still be under 24 hours, so a post at 23:00 seen at
                        // 10:00 the next day shows 11 hours; otherwise it reads as yesterday.
                        if (betweenTime < DAY)
                            String.format(res.getString(R.string.now_hoursAgo), betweenTime / HOUR)
                        else
                            res.getString(R.string.yesterday)

                    }
                    2 -> {
                        res.getString(R.string.theDayBeforeYesterday)
                    }
                    else -> dateTimeThreadLocal.get()!!.format(this.time)
                }
            } else {
                // A time from an earlier calendar year always gets the full "yyyy.MM.dd" date,
                // even when it is only an hour old across New Year.
                yearDateTimeThreadLocal.get()!!.format(this.time)
            }
        }
    }
}

/**
 * distanceDay is added to today's day of month and the current time of day is kept. The lenient
 * Calendar rolls over, so Jan 31 plus 1 gives Feb 1, and negative values go back.
 */
fun getDistanceDay(distanceDay: Int): Date {
    return Calendar.getInstance().apply {
        set(Calendar.DATE, get(Calendar.DATE) + distanceDay)
    }.time
}
