/*
 * A NestedScrollView that draws no top fading edge and lets touches that land above its inner
 * content's top edge pass through unhandled. dispatchTouchEvent asks dispatchToOther first and
 * skips normal dispatch when the touch falls in that area.
 */
package com.lordavik.global.app.module.support.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.view.GestureDetectorCompat
import androidx.core.widget.NestedScrollView
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import kotlin.math.abs

/**
 * 去除顶部渐变
 */
class ScrollViewNoTopFade
    @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    lateinit var mDragHelper: GestureDetectorCompat

    // Zero strength removes the fade at the top, while the bottom edge keeps the inherited
    // behaviour.
    override fun getTopFadingEdgeStrength(): Float {
        return 0.0F
    }

    var onSwipe : ((swipeDirection : Int)-> Boolean)? = null

    init {
        mDragHelper = GestureDetectorCompat(context, object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent) {

            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
              return false
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                val disY = abs((e2?.rawY ?: 0f ) - (e1?.rawY ?: 0f))
                LogUtils.d("SrollViewFade","velocityX: $velocityX  Y: $velocityY $disY  ${e2?.rawY}  ${e1?.rawY}")
                if (velocityX > 1000 && disY < 100) {
                    return true
                } else if (velocityX < -100 && disY < 100) {
                  return true
                }
                return false
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {

                if(distanceX < -50f && abs(distanceY) < 15f){
                    return true
                }else if(distanceX > 50f && abs(distanceY) < 15f){
                    return true
                }
                return false
            }

            override fun onLongPress(e: MotionEvent) {
            }

            override fun onDown(e: MotionEvent): Boolean {
                return false
            }
        })
    }

    // Converts the touch to content coordinates by adding scrollY, then compares it with the top,
    // plus top padding, of the first child of the first child. Example: with top 300, padding 0
    // and scrollY 0, a touch at y 120 gives 300 > 120, so the result is true. After scrolling by
    // 250, the same touch maps to 370, so the result is false. A null event counts as y 0, and a
    // missing or non-ViewGroup child throws, which yields false.
    fun dispatchToOther(ev: MotionEvent?): Boolean {
        return try {
            val content= getChildAt(0) as ViewGroup?
            val child = content!!.getChildAt(0)
            LogUtils.d("ScrollTopNoFade","rawX ${child.y} top:${child.top} ${ev?.y}  ${ev?.rawY}")
            child.top + child.paddingTop > (ev?.y ?: 0f).toInt() + scrollY
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }


    // Returning false leaves the event unconsumed, so neither this view nor its children receive
    // it, and the parent may offer it to other views under the touch.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (dispatchToOther(ev)) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }
}
