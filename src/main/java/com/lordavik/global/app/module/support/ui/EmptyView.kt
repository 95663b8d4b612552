/*
 * Builds a white, centred column of picture, tip and retry text in code, with no layout file. The
 * picture and the retry line start hidden. They appear only after setEmptyViewHead or
 * setLoadingListener is called, and nothing here hides them again. Subclasses change the starting
 * tip by overriding defaultTip.
 */
package com.lordavik.global.app.module.support.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lordavik.global.app.R

/**
 * Full-page placeholder: an optional picture, a tip, and a retry line shown once a loading
 * listener is set. The listener fires on a tap anywhere on the view.
 */
open class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val head = ImageView(context).apply { visibility = View.GONE }
    private val tip = TextView(context).apply {
        setTextColor(Color.parseColor("#999999"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        gravity = Gravity.CENTER
    }
    private val retry = TextView(context).apply {
        setText(R.string.now_retry)
        setTextColor(Color.parseColor("#222222"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        visibility = View.GONE
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        addView(head)
        addView(tip)
        addView(retry)
        // defaultTip runs inside this constructor, before a subclass's own fields are set, so an
        // override should return a constant resource, as ErrorView does.
        tip.setText(defaultTip())
    }

    protected open fun defaultTip() = R.string.support_empty_tip

    /**
     * Takes a colour resource id, not a colour value.
     */
    fun setEmptyContentBg(colorRes: Int) = setBackgroundColor(ContextCompat.getColor(context, colorRes))

    fun setEmptyViewHead(drawableRes: Int) {
        head.setImageResource(drawableRes)
        head.visibility = View.VISIBLE
    }

    fun setEmptyTip(text: String?) {
        tip.text = text
    }

    fun setLoadingListener(listener: OnClickListener) {
        retry.visibility = View.VISIBLE
        setOnClickListener(listener)
    }
}
