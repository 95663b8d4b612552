/*
 * Draws one ImageView dot per page of a ViewPager2 in a horizontal LinearLayout, and switches each
 * dot between a selected and an unselected drawable as pages change. The constructor reads the dot
 * size, the spacing and both drawables from XML attributes. setViewPager2 must be called after the
 * pager's adapter is set, because it stores the pager, listens for page selection and builds the
 * dots from the item count read at that moment. After that, each page change goes through
 * setSelectedItem, which repaints only the old and new dots and records the new position in
 * currSelectedPos.
 */
package com.bratelor.dls.marble.baseui.viewpagerRelated

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager2.widget.ViewPager2

import com.bratelor.dls.marble.basesdk.utils.DrawUtils
import com.bratelor.dls.marble.baseui.R

/**
 * ViewPager2的位置指示器
 *
 */

class ViewPager2Indicator : LinearLayout {

    /**
     * Assigned only in setViewPager2; addIndicator and isValidPos read it, so they throw if called
     * before that.
     */
    private lateinit var viewPager2: ViewPager2

    private var selectedDrawable: Drawable? = null
    private var unselectedDrawable: Drawable? = null
    private var currSelectedPos: Int = 0
    private var indicatorWidth = 0
    private var indicatorHeight = 0
    /**
     * This 6dp default is set before the constructor body runs, so the gap attribute read there
     * falls back to it.
     */
    private var gap = DrawUtils.dip2px(6f)

    private fun addIndicator() {
        removeAllViews()

        val size = viewPager2.adapter?.itemCount ?: 0

        for (i in 0 until size) {
            val image = ImageView(context)
            //先设置指示器的宽高
            val params = LayoutParams(indicatorWidth, indicatorHeight)
            // Spacing goes only between dots: with three pages, the first dot has no margin and
            // the second and third each get gap on their left.
            if (i != 0) {
                params.leftMargin = gap
            }
            image.layoutParams = params

            //初始化选中状态
            if (i == currSelectedPos) {
                selectedDrawable?.apply { image.setImageDrawable(this) }
            } else {
                unselectedDrawable?.apply { image.setImageDrawable(this) }
            }

            addView(image)
        }
    }

    private fun setSelectedItem(position: Int) {
        if (currSelectedPos == position) return
        setSelected(currSelectedPos, false)
        setSelected(position, true)
        currSelectedPos = position
    }

    private fun setSelected(position: Int, selected: Boolean) {
        // The position must be below both the adapter count and the child count, because the
        // adapter may report more items than dots were built for, and getChildAt would then return
        // null.
        if (!isValidPos(position)) return
        val item = getChildAt(position) as ImageView
        
        if (selected) {
            selectedDrawable?.apply { item.setImageDrawable(this) }
        } else {
            unselectedDrawable?.apply { item.setImageDrawable(this) }
        }
    }

    private fun isValidPos(pos: Int): Boolean {
        val size = viewPager2.adapter?.itemCount ?: 0
        return !(pos >= size || pos >= childCount)
    }

    fun setViewPager2(viewPager2: ViewPager2) {
        this.viewPager2 = viewPager2

        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setSelectedItem(position)
            }
        })
        addIndicator()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ViewPager2Indicator)
        indicatorWidth = a.getDimensionPixelSize(
            R.styleable.ViewPager2Indicator_indicatorWidth,
            DrawUtils.dip2px(6f)  //默认大小
        )
        indicatorHeight = a.getDimensionPixelSize(
            R.styleable.ViewPager2Indicator_indicatorHeight,
            indicatorWidth   //默认大小和宽一致
        )
        gap =
            a.getDimensionPixelSize(R.styleable.ViewPager2Indicator_indicatorGap, gap)   //默认大小

        //选中和未选中状态下的drawable
        selectedDrawable = a.getDrawable(R.styleable.ViewPager2Indicator_selectedDrawable)
        unselectedDrawable = a.getDrawable(R.styleable.ViewPager2Indicator_unselectedDrawable)

        a.recycle()
    }
}
