/*
 * Turns plain clicks into double-click detection: each tap is timed with the elapsed-real-time
 * clock, and a second tap within doubleClickDelay milliseconds calls doubleClick. A lone tap
 * starts a main-thread coroutine timer that, when it runs out, only clears the pending state; no
 * callback is made for single taps. preClick and job carry the state between taps.
 */
package com.bratelor.dls.marble.baseui.view

import android.os.SystemClock
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class OnDoubleClickListener(private val doubleClickDelay:Long = 300) : View.OnClickListener{

    private var preClick = 0L
    private var job: Job? = null
    private var v: View? = null

    override fun onClick(v: View) {
        this.v = v
        val click = SystemClock.elapsedRealtime()
        // With the 300 ms default, taps at 1000 and 1200 give 200 < 300 and fire doubleClick. Taps
        // at 1000 and 1400 do not, because the timer has already reset preClick to zero at 1300.
        if(preClick != 0L && click - preClick < doubleClickDelay){
            //double click
            consumeClick()
            doubleClick(v)
        }else{
            // Cancelling the old job before launching a new one keeps at most one timer pending.
            createClick()
        }
        preClick = click
    }

    private fun createClick(){
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main) {
            delay(doubleClickDelay)
            if(isActive){
                // click if launcher not cancel
                consumeClick()
            }
        }
    }

    /**
     * Called by the timer and by a detected double tap, so a pending timer is dropped as soon as a
     * double tap wins.
     */
    private fun consumeClick(){
        preClick = 0
        job?.cancel()
    }

    abstract fun doubleClick(v:View)
}
