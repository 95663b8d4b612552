/*
 * Advances a ViewPager one page per interval: a java.util.Timer posts MSG_CYCLE from its
 * background thread to cycleHandler, which calls setCurrentItem(currentItem + 1) on the Handler's
 * looper. The cycling flag guards both start and stop. Touches pause cycling on press and restart
 * it on lift or cancel. Detaching stops cycling while remembering whether to resume on the next
 * attach.
 */
package com.bratelor.dls.marble.baseui.view.autoCycleBanner

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.viewpager.widget.ViewPager
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

class AutoCycleViewPager constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    /**
     * True while a Timer is scheduled; the two lateinit fields below are read only when this is
     * set.
     */
    private var cycling: Boolean = false

    private lateinit var cycleTimeTask: TimerTask
    private lateinit var cycleTimer: Timer

    private val MSG_CYCLE = 1

    // Advances to the next page each time the timer posts MSG_CYCLE
    private var cycleHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            setCurrentItem(currentItem + 1, true)
        }
    }

    private var downX: Float = 0f
    private var downY: Float = 0f

    private var slop: Int

    private var autoCycle: Boolean = true
    private var autoRecover: Boolean = true
    private var duration: Long = 4000L

    private var resumeOnAttach: Boolean = false

    /**
     * While cycling, startAutoCycle returns early, so the new value is used from the next start.
     */
    fun setDuration(duration: Long) {
        this.duration = duration
        if (autoCycle && cycling) {
            startAutoCycle()
        }
    }

    /**
     * Needs an adapter with at least one page; the first advance comes after one full duration,
     * 4000 ms by default.
     */
    fun startAutoCycle() {
        if (!cycling && (adapter != null && adapter!!.count > 0)) {
            startAutoCycle(duration, duration, autoRecover)
        }
    }

    private fun startAutoCycle(delay: Long, duration: Long, autoRecover: Boolean) {
        this.duration = duration
        this.autoRecover = autoRecover

        // A new Timer is made on each start, since stopAutoCycle cancels the old one and a
        // cancelled Timer cannot schedule again.
        cycleTimer = Timer()
        cycleTimeTask = object : TimerTask() {
            override fun run() {
                cycleHandler.sendEmptyMessage(MSG_CYCLE)
            }
        }
        cycleTimer.schedule(cycleTimeTask, delay, duration)
        cycling = true
        autoCycle = true
    }

    fun stopAutoCycle() {
        if (cycling) {
            cycleTimer.cancel()
            cycleTimeTask.cancel()
            // Drops a MSG_CYCLE already posted but not yet handled.
            cycleHandler.removeMessages(MSG_CYCLE)
            cycling = false
            autoCycle = false
            autoRecover = false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev!!.action) {
            MotionEvent.ACTION_DOWN -> {
                stopAutoCycle()
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                startAutoCycle()
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        when (ev!!.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // If onInterceptTouchEvent already restarted cycling, this call returns early
                // because cycling is true.
                startAutoCycle()
                if (abs(ev.x - downX) < slop && abs(ev.y - downY) < slop) {
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    init {
        val configuration = ViewConfiguration.get(context)
        slop = configuration.scaledTouchSlop
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeOnAttach) {
            resumeOnAttach = false
            startAutoCycle()
        }
    }

    override fun onDetachedFromWindow() {
        // Read before stopAutoCycle clears cycling; swapping these lines would stop resuming on
        // attach.
        resumeOnAttach = cycling
        stopAutoCycle()
        super.onDetachedFromWindow()
    }


}
