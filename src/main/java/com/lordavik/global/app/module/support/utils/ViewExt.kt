/*
 * Extension helpers for views: one-shot callbacks that wait until a view has a nonzero measured
 * size, click listeners throttled by a minimum interval, alpha fades that toggle visibility, a
 * media badge for article text views and shared-element extras for navigation. Throttling keeps
 * its state on the view itself. triggerDelay and triggerLastTime are stored as view tags, and
 * withTrigger or clickWithTrigger write the interval. clickEnable then reads both and updates the
 * last time on every click.
 */
package com.lordavik.global.app.module.support.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.navigation.fragment.FragmentNavigator
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.shuyu.gsyvideoplayer.utils.CommonUtil

/**
 * Layout passes that end with a zero width or height are ignored; the listener removes itself
 * before f runs, so f runs at most once.
 */
inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

inline fun <T : View> T.beforeDraw(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnPreDrawListener(this)
                f()
            }
            // Returning false cancels the current draw pass, both while the size is still zero and
            // in the pass where f runs.
            return false
        }
    })
}

/**
 * Only stores the interval; it takes effect in listeners that call clickEnable.
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    triggerDelay = delay
    return this
}

/**
 * No throttling here; the cast holds because the listener is attached to this same view.
 */
inline fun <T : View> T.click(crossinline block: (T) -> Unit) = setOnClickListener { block(it as T) }

/**
 * Rejected clicks still refresh the last click time; see clickEnable.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) {
            block(it as T)
        }
    }
}

/**
 * Same gate as the lambda form, for existing listener objects.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, listener: View.OnClickListener) {
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) {
            listener.onClick(it)
        }
    }
}

fun <T : View> T.fadeIn(time: Long = 1000) {
    alpha = 0F
    visibleOrGone(true)
    // setListener(null) drops the end listener that fadeOut may have left on the view's animator.
    animate().alpha(1F).setDuration(time).setListener(null)
}

fun <T : View> T.fadeOut(time: Long = 1000) {
    // Views that are not VISIBLE are left alone; alpha stays 0 after the fade until fadeIn resets
    // it.
    if (visibility == View.VISIBLE) {
        animate().alpha(0F).setDuration(time).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibleOrGone(false)
            }
        })
    }
}

fun <T : TextView>T.setMediaInfo(type: ArticleType, length: Int, mediaSize: Int) {
    when (type) {
        ArticleType.VIDEO -> {
            visibleOrGone(true)
            val video = ResUtils.getDrawable(R.drawable.now_home_video_play_icon)
            // setCompoundDrawables needs bounds, set here to the drawable's minimum size.
            video?.setBounds(0, 0, video.minimumWidth, video.minimumHeight)
            this.setCompoundDrawables(video, null, null, null)
            if (length > 0) {
                text = CommonUtil.stringForTime(length)
            } else {
                text = ""
                // With no text, the padding is zeroed so the icon is not followed by an empty gap.
                compoundDrawablePadding = 0
            }
        }
        ArticleType.AUDIO -> {
            visibleOrGone(true)
            val audio = ResUtils.getDrawable(R.drawable.now_home_audio_icon)
            audio?.setBounds(0, 0, audio.minimumWidth, audio.minimumHeight)
            this.setCompoundDrawables(audio, null, null, null)
            if (length > 0) {
                text = CommonUtil.stringForTime(length)
            } else {
                text = ""
                compoundDrawablePadding = 0
            }
        }
        ArticleType.SPECIAL -> {
            visibleOrGone(true)
            val atlas = ResUtils.getDrawable(R.drawable.now_home_atlas_icon)
            atlas?.setBounds(0, 0, atlas.minimumWidth, atlas.minimumHeight)
            this.setCompoundDrawables(atlas, null, null, null)
            if (mediaSize > 0) {
                text = mediaSize.toString()
            } else {
                text = ""
                compoundDrawablePadding = 0
            }
        }
        else -> {
            visibleOrGone(false)
        }
    }
}

/**
 * Throws NullPointerException if this view has no transition name.
 */
fun <T: View>T.getNavSharedExtras(): FragmentNavigator.Extras {
    return FragmentNavigator.Extras.Builder()
        .addSharedElement(this, ViewCompat.getTransitionName(this)!!)
        .build()
}

// Last click time and minimum click interval are kept in view tags
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else -601L
    set(value) = setTag(1123460103, value)
private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else 600L
    set(value) = setTag(1123461123, value)
/**
 * The time is updated on every call, accepted or not. With a 600 ms delay, taps 400 ms and then
 * 500 ms apart both return false, because each gap is measured from the previous tap. The far-past
 * default lets the first tap pass.
 */
internal fun <T : View> T.clickEnable(): Boolean {
    val currentTime = System.currentTimeMillis()
    val flag = currentTime - triggerLastTime >= triggerDelay
    triggerLastTime = currentTime
    return flag
}
