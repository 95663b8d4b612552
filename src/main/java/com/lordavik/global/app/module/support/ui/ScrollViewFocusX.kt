/*
 * A NestedScrollView that runs its own check for whether to take over a touch gesture, but leaves
 * the gesture to its children once the gesture has moved further sideways than up or down.
 * onInterceptTouchEvent reads and writes the parent class's private drag state through reflection,
 * using getSuperField and getSuperMethod. That state includes the drag flag, the active pointer,
 * the last Y, the velocity tracker and the scroller, so the inherited onTouchEvent carries on from
 * the state left here. lastX and focusX are set on ACTION_DOWN and carried across the MOVE events
 * of one gesture, and focusX is cleared only by the next DOWN.
 */
package com.lordavik.global.app.module.support.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.widget.OverScroller
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import com.lordavik.global.app.module.support.utils.NowLogUtils
import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlin.math.abs

class ScrollViewFocusX
    @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    var lastY = 0
    var lastX = 0
    // Set to true once a gesture's horizontal travel from lastX beats both its vertical travel and
    // the touch slop. While it is true, interception is refused for the rest of that gesture.
    var focusX = false

    // Looks up a declared field on the direct superclass, here NestedScrollView, and makes it
    // accessible. If the lookup fails, it prints the stack trace and returns null instead of
    // throwing.
    fun getSuperField(fieldName: String): Field? {
        return try {
            val field = javaClass.superclass?.getDeclaredField(fieldName)
            field?.isAccessible = true
            field
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Works like getSuperField but for a method, matching the given parameter types exactly. A
    // primitive int parameter must be passed as Int::class.javaPrimitiveType.
    fun getSuperMethod(methodName: String, vararg parameterTypes: Class<*>): Method? {
        return try {
            val method = javaClass.superclass?.getDeclaredMethod(methodName, *parameterTypes)
            method?.isAccessible = true
            method
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Every reflected member is looked up again on each call. A null from a lookup makes the
        // !! throw, so each of these names must exist in the superclass.
        val supermIsBeingDragged = getSuperField("mIsBeingDragged")!!
        val supermActivePointerId = getSuperField("mActivePointerId")!!
        val superINVALID_POINTER = getSuperField("INVALID_POINTER")!!
        val supermLastMotionY = getSuperField("mLastMotionY")!!
        val superMmTouchSlop = getSuperField("mTouchSlop")!!
        val supermVelocityTracker = getSuperField("mVelocityTracker")!!
        val supermNestedYOffset = getSuperField("mNestedYOffset")!!
        val supermScroller = getSuperField("mScroller")!!
        val superinitVelocityTrackerIfNotExists = getSuperMethod("initVelocityTrackerIfNotExists")!!
        val superinChild =
            getSuperMethod("inChild", Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)!!
        val superrecycleVelocityTracker = getSuperMethod("recycleVelocityTracker")!!
        val superinitOrResetVelocityTracker = getSuperMethod("initOrResetVelocityTracker")!!
        val supergetScrollRange = getSuperMethod("getScrollRange")!!
        val superscrollerfinish = getSuperMethod("onSecondaryPointerUp", MotionEvent::class.java)!!


        if (ev?.action == MotionEvent.ACTION_MOVE && supermIsBeingDragged.getBoolean(this)) {
            NowLogUtils.d("onInterceptTouchEvent middle supermIsBeingDragged = true focusX = $focusX")
        }

        val action = ev!!.action
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_MOVE -> {
                val activePointerId = supermActivePointerId.getInt(this)
                if (activePointerId != superINVALID_POINTER.getInt(this)) {
                    val pointerIndex = ev.findPointerIndex(activePointerId)
                    if (pointerIndex == -1) {
                        Log.e(
                            "ScrollViewFocusX",
                            "Invalid pointerId=$activePointerId in onInterceptTouchEvent"
                        )
                    } else {
                        val y = ev.getY(pointerIndex).toInt()
                        val yDiff = abs(y - supermLastMotionY.getInt(this))

                        val x = ev.getX(pointerIndex).toInt()
                        val xDiff = abs(x - lastX)

                        // A vertical drag starts when the Y travel exceeds the slop and no
                        // vertical nested scroll is under way. The view then claims the gesture by
                        // asking its parent not to intercept.
                        if (yDiff > superMmTouchSlop.getInt(this) && nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL == 0) {
                            supermIsBeingDragged.set(this, true)
                            supermLastMotionY.set(this, y)
                            superinitVelocityTrackerIfNotExists.invoke(this)
                            (supermVelocityTracker.get(this) as VelocityTracker).addMovement(ev)
                            supermNestedYOffset.set(this, 0)
                            val parent = parent
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }

                        // This check runs after the vertical test, so both can fire on the same
                        // event, and in that case focusX wins at the return. Example with a slop
                        // of 8: a down at (100,200) and a move to (130,205) give xDiff 30 and
                        // yDiff 5, so focusX is set and false is returned. A move to (102,220)
                        // instead gives yDiff 20, and a drag starts.
                        if (xDiff > yDiff && xDiff > superMmTouchSlop.getInt(this) && nestedScrollAxes and ViewCompat.SCROLL_AXIS_HORIZONTAL == 0) {
                            focusX = true
                            // Moving lastX to this point makes later xDiff values relative to this
                            // event rather than to the down point.
                            lastX = x
                        }
                    }
                }
            }

            MotionEvent.ACTION_DOWN -> {
                focusX = false
                val y = ev.y.toInt()
                // A touch outside the child ends any drag and frees the tracker, so nothing is
                // intercepted.
                if (!(superinChild.invoke(this, ev.x.toInt(), y) as Boolean)) {
                    supermIsBeingDragged.set(this, false)
                    superrecycleVelocityTracker.invoke(this)
                } else {
                    supermLastMotionY.set(this, y)
                    lastX = ev.x.toInt()

                    supermActivePointerId.set(this, ev.getPointerId(0))
                    superinitOrResetVelocityTracker.invoke(this)
                    (supermVelocityTracker.get(this) as VelocityTracker).addMovement(ev)

                    (supermScroller.get(this) as OverScroller).computeScrollOffset()
                    // The computeScrollOffset call just above refreshes the scroller first. If a
                    // fling is still running, the new touch counts as a drag at once, so it
                    // catches the moving content.
                    supermIsBeingDragged.set(
                        this,
                        !(supermScroller.get(this) as OverScroller).isFinished
                    )

                    // Starts a vertical nested scroll for the touch phase, which is matched by
                    // stopNestedScroll on UP or CANCEL.
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                supermIsBeingDragged.set(this, false)
                supermActivePointerId.set(this, superINVALID_POINTER.getInt(this))
                superrecycleVelocityTracker.invoke(this)
                val scroller = supermScroller.get(this) as OverScroller
                val scrollX = scrollX
                val scrollY = scrollY
                val scrollRange = supergetScrollRange.invoke(this) as Int

                // springBack clamps scrollY into the range 0..scrollRange and allows no horizontal
                // range. It returns true only when it has started an animation, and that animation
                // needs a frame to run.
                if (scroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                    ViewCompat.postInvalidateOnAnimation(this)
                }
                stopNestedScroll(ViewCompat.TYPE_TOUCH)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // When a secondary finger lifts, the event goes to the parent's private
                // onSecondaryPointerUp, so the parent's pointer bookkeeping stays in step with the
                // fields set here.
                superscrollerfinish.invoke(this, ev)
            }

            else -> {
                //do nothing
            }
        }

        NowLogUtils.d("onInterceptTouchEvent end isBeingDragged =  ${supermIsBeingDragged.getBoolean(this)}, focusX = $focusX")

        // A sideways gesture is never intercepted, which leaves its events with the children;
        // otherwise the parent's drag flag decides.
        return if(focusX) false else supermIsBeingDragged.getBoolean(this)
    }
}
