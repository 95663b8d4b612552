/*
 * Draws a vertical column of labelled bars beside a thumb indicator and maps a continuous item
 * position to a vertical offset and back. Setting dataList rebuilds one Axis per BarData with
 * running item offsets. onMeasure then picks a pixels-per-item scale and bar heights, and onLayout
 * stacks the bars and sets the scroll and thumb ranges. Touches left of the thumb scroll all bars
 * together, with flings driven by an OverScroller and a TimeAnimator. Touches on the thumb move it
 * and auto-scroll while held past its range. Each move recomputes the selected bar and reports the
 * position and scroll state to onScrollChangeListener.
 */
package com.bratelor.dls.marble.baseui.view

import android.animation.TimeAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

private val groupTitleSize = 16f

private val titleSize = 13f

// 条形图宽度 4dp
internal val withOfAxis = ResUtils.dp2pxInSize(4f)

// 条形图圆角半径 2dp
internal val radius = ResUtils.dp2px(2f)

// 分组标题下边距 4dp
internal val groupTitleBottomPadding = ResUtils.dp2pxInSize(4f)

// 分组标题右margin 23dp
internal val groupTitlePaddingRight = ResUtils.dp2pxInSize(23f)

// 标题上边距 4dp
internal val titleTopPadding = ResUtils.dp2pxInSize(4f)

// 条形图间距 3dp
internal val spaceBetweenAxis = ResUtils.dp2pxInSize(3f)

// 指示线根部和气泡的间距 -2dp
internal val thumbMarginAxis = ResUtils.dp2pxInSize(-2f)

// 条形图label 文字颜色 60% white
internal val unSelectedTextColor = 0x99FFFFFF.toInt()

// 选中条形图label 文字颜色 white
internal val selectedTextColor = 0xFFFFFFFF.toInt()

// 条形图title 右边距 10dp
internal val titlePaddingRight = ResUtils.dp2pxInSize(10f)

// 最长条条形图 1／4 屏高
internal val maxAxisLength = ResUtils.getScreenHeight() / 4

// 1秒 移动300dp
internal val movePerSecond = ResUtils.dp2px(300f)

/**
 * 自定义坐标轴
 */
class AxisView : ViewGroup {
    // Each TimeAnimator ticks every frame until cancelled: timeAnimator advances a fling, and the
    // up and down animators scroll the bars at a fixed speed while the thumb is held beyond its
    // range.
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        scroller = OverScroller(context)
        velocityTracker = VelocityTracker.obtain()
        scaleAxisToFit = true
        upTimeAnimator = TimeAnimator()
        downTimeAnimator = TimeAnimator()
        timeAnimator = TimeAnimator()
        timeAnimator.setTimeListener { animation, totalTime, deltaTime -> onFling() }
        initUpMoveAnimator(upTimeAnimator)
        initDownMoveAnimator(downTimeAnimator)
        // 获取触发移动事件的最小距离
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
        mMinimumVelocity = configuration.scaledMinimumFlingVelocity
        mMaximumVelocity = configuration.scaledMaximumFlingVelocity
        moveBar = true
    }

    private fun initUpMoveAnimator(upAnimator: TimeAnimator) {
        upAnimator.setTimeListener { animation: TimeAnimator, totalTime: Long, deltaTime: Long ->
            moveUp(deltaTime)
        }
    }

    private fun initDownMoveAnimator(downAnimator: TimeAnimator) {
        downAnimator.setTimeListener { animation: TimeAnimator, totalTime: Long, deltaTime: Long ->
            moveDown(deltaTime)
        }
    }

    // Passes false so only the bars move and the pinned thumb points at new data. The step is
    // movePerSecond times the frame time; if movePerSecond were 900px, a 16ms frame would shift
    // the bars 14.4px upward, toward later items.
    private fun moveUp(deltaTime: Long) {
        moveBarViews(-deltaTime * movePerSecond * 0.001f, false)
        changeSelected()
        notifyChange()
    }

    // Positive offset slides earlier items back down, stopping at barTransYMax through the clamp
    // in moveBarViews.
    private fun moveDown(deltaTime: Long) {
        moveBarViews(deltaTime * movePerSecond * 0.001f, false)
        changeSelected()
        notifyChange()
    }

    // One Axis per BarData in data order, assigned only when dataList is set; barTransY,
    // changeSelected and the layout code all index into it.
    private lateinit var views: List<Axis>
    // Sum of all bar counts, reset and summed in computeScale during measure; notifyChange caps
    // positions at totalCount - 1.
    private var totalCount = 0

    // Maximum title width in ems, read only when title views are created, so it must be set before
    // dataList to take effect.
    var textWidthEm = 5
    var dataList: List<BarData>? = null
        set(value) {
            field = value
            initViews()
            requestLayout()
        }

    // Each Axis gets firstPosition equal to the sum of the counts before it, so counts 3, 5, 2
    // give 0, 3, 8. thumbView is added last, so setThumbView must come first, and the thumb draws
    // above the bars.
    private fun initViews() {
        removeAllViews()
        var currentPosition = 0
        views = dataList?.map {
            val view = initOneAxis(it, currentPosition)
            currentPosition += it.count
            view
        } ?: return
        addView(thumbView)
    }

    private fun initOneAxis(bar: BarData, currentPosition: Int): Axis {
        val title = createTitleView(bar.title)
        val groupTitle = bar.groupTitle?.let { this.createGroupTitleView(it) }
        // Clicking a title selects the first item of that bar and reports it to the listener.
        title.setOnClickListener {
            jumpToPosition(currentPosition.toFloat())
        }
        return Axis(
            title,
            this.createOneAxis(bar.unSelectedColor, bar.selectedColor),
            groupTitle,
            bar,
            currentPosition
        )
    }

    // Only stores the view and the anchor; the view becomes a child the next time dataList is
    // assigned. anchor is the fraction of the thumb's height that lies above the point it
    // indicates.
    fun setThumbView(view: View, anchor: Float) {
        this.anchor = anchor
        if (::thumbView.isInitialized && thumbView == view) return
        this.thumbView = view
    }

    /**
     * 微调可滚动距离的属性，防止轴刚好出现底部
     */
    private var topAxisMargin = ResUtils.dp2pxInSize(15.0f)
    // Both margins are replaced in onMeasure by splitting the thumb height at the anchor, so a
    // 40px thumb with anchor 0.25 gives 10 and 30.
    private var bottomAxisMargin = ResUtils.dp2pxInSize(15.0f)
    var anchor = 0.0f
        private set
    lateinit var thumbView: View
    var onScrollChangeListener: ((Float, Int) -> Unit)? = null

    // 上一次记录的 Y 坐标
    var lastY = 0.0f

    /**
     * 触摸时移动的是坐标轴(true)还是 Thumb(false)
     */
    var moveBar = false

    /**
     * 滚动状态：SCROLL_STATE_IDLE / SCROLL_STATE_DRAGGING / SCROLL_STATE_SETTLING
     */
    private var scrollState = 0
    // Assigned only by changeSelected; notifyChange reads it, so changeSelected must have run
    // before any notification.
    private lateinit var selectedAxis: Axis

    // 触发滑动的最小移动距离
    private var mTouchSlop = 0

    // 最小滑动速度，小于该速度无法触发滑动事件
    private var mMinimumVelocity = 0

    // 最大滑动速度
    private var mMaximumVelocity = 0

    private var scaleAxisToFit = false

    // -1 means nothing has been selected yet, which makes onLayout select position 0 once.
    private var lastSelectedPosition: Float = -1f

    /**
     * 坐标轴与 Thumb 的平移范围
     */
    private var barTransYMin = 0f
    // barTransYMin is recomputed in onLayout, and this class never reassigns barTransYMax, so bar
    // translation stays between barTransYMin and 0.
    private var barTransYMax = 0f
    // Set in layoutThumb; they clamp the thumb and, during a thumb drag, mark where auto-scrolling
    // starts.
    private var thumbTransYMin = 0f
    private var thumbTransYMax = 0f


    // Pixels per item and its reciprocal, items per pixel; computeScale sets them, onMeasure may
    // enlarge them, and measureAxis copies them onto each Axis, which may lower its own copy.
    private var scaleToSize = 0f
    private var scaleToCount = 0f


    // Shared scroll offset: read from the first title and written to every title, bar and group
    // title so they move as one; it needs views to be non-empty.
    private var barTransY: Float
        get() = views[0].title.translationY
        set(value) {
            views.forEach {
                it.title.translationY = value
                it.axis.translationY = value
                it.groupTitle?.translationY = value
            }
        }

    /**
     * 是否已开始拖动
     */
    var mStartDrag: Boolean = false
    private val scroller: OverScroller
    private val velocityTracker: VelocityTracker
    private val timeAnimator: TimeAnimator
    private val upTimeAnimator: TimeAnimator
    private val downTimeAnimator: TimeAnimator
    // The clickable titles can take the down event, so the down here records lastY and decides
    // bars or thumb by x. Once a move passes the touch slop, the gesture is taken over and
    // onTouchEvent continues it with mStartDrag already true.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                // 移动超过 slop 时拦截
                if (abs(ev.y - lastY) > mTouchSlop) {
                    parent.requestDisallowInterceptTouchEvent(true)
                    mStartDrag = true
                    return true
                }
                return false
            }
            MotionEvent.ACTION_DOWN -> {
                mStartDrag = false
                lastY = ev.y
                // Thumb 左侧的触摸用于移动坐标轴
                moveBar = ev.x < thumbView.left
                // Stops a running fling so the finger catches the bars where they are.
                if (moveBar && !scroller.isFinished) {
                    scroller.abortAnimation()
                }
            }
            else -> {

            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mStartDrag = false
                // Touches in the left padding are not consumed, so no further events of that
                // gesture are delivered here.
                if (event.x < paddingLeft) return false
                scrollState = SCROLL_STATE_DRAGGING
                moveBar = event.x < thumbView.left
                lastY = event.y
                if (!moveBar) {
                    // On the thumb side the thumb jumps straight to the finger and the new
                    // selection is reported at once.
                    moveThumbViewTo(lastY)
                    changeSelected()
                    notifyChange()
                } else {
                    if (!scroller.isFinished) {
                        scroller.abortAnimation()
                    }
                    // Starts velocity tracking fresh for this gesture so an earlier fling does not
                    // affect it.
                    velocityTracker.clear()
                    velocityTracker.addMovement(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // 移动未超过 slop 时不处理
                if (!mStartDrag) {
                    if (abs(event.y - lastY) > mTouchSlop) {
                        parent.requestDisallowInterceptTouchEvent(true)
                        mStartDrag = true
                    } else {
                        return true
                    }
                }
                // Only the movement since the previous event is applied, and lastY is updated at
                // once so each increment is used a single time.
                val dyUnconsumed = event.y - lastY
                lastY = event.y
                // Slop check completed, we are dragging now.
                if (moveBar) {
                    velocityTracker.addMovement(event)
                    // Default moveThumb is true, so the thumb rides with the bars and keeps
                    // pointing at the same item.
                    moveBarViews(dyUnconsumed)
                } else {
                    // Holding the finger above the thumb range starts moveDown after 200ms, and
                    // holding it below starts moveUp. Coming back inside cancels both, and
                    // moveThumbViewTo keeps the thumb itself clamped.
                    if (event.y < thumbTransYMin) {
                        if (!downTimeAnimator.isStarted) {
                            downTimeAnimator.startDelay = 200L
                            downTimeAnimator.start()
                        }
                    } else if (event.y > thumbTransYMax) {
                        if (!upTimeAnimator.isStarted) {
                            upTimeAnimator.startDelay = 200L
                            upTimeAnimator.start()
                        }
                    } else {
                        upTimeAnimator.cancel()
                        downTimeAnimator.cancel()
                    }
                    moveThumbViewTo(event.y)
                    changeSelected()
                    notifyChange()
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                if (moveBar) { // Bar View 的滚动加速度处理
                    // Velocity is in pixels per second, capped at the system maximum; only speeds
                    // above the minimum fling velocity start a fling, bounded by the bar
                    // translation range.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity.toFloat())
                    val yVelocity =
                        velocityTracker.getYVelocity(event.getPointerId(event.actionIndex))
                    if (abs(yVelocity) > mMinimumVelocity) {
                        scrollState = SCROLL_STATE_SETTLING
                        scroller.fling(
                            0, barTransY.toInt(),
                            0, yVelocity.toInt(),
                            0, 0,
                            barTransYMin.toInt(), barTransYMax.toInt()
                        )
                        // Each frame of this animator calls onFling until the scroller finishes.
                        timeAnimator.start()
                    } else {
                        scrollState = SCROLL_STATE_IDLE
                    }
                } else {
                    scrollState = SCROLL_STATE_IDLE
                    upTimeAnimator.cancel()
                    downTimeAnimator.cancel()
                    // Reports once more on release so the listener sees SCROLL_STATE_IDLE.
                    notifyChange()
                }
            }
        }
        return true
    }

    // Applies the scroller's new offset to the bars and shifts the thumb by the same difference,
    // so the indicated item is unchanged and the selection is not recomputed.
    private fun onFling() {
        if (scroller.computeScrollOffset()) {
            val oldY = barTransY
            val currY = scroller.currY.toFloat()
            moveThumbView(currY - oldY) // 同步 Thumb
            barTransY = currY // 同步 Axis
        } else {
            if (scrollState == SCROLL_STATE_SETTLING) {
                scrollState = SCROLL_STATE_IDLE
            }
            // A touch during the fling has already left SETTLING, so the animator stops either way.
            timeAnimator.cancel()
        }
    }

    // delta is the thumb's y in unscrolled bar coordinates; a bar's bottom maps to firstPosition +
    // count, and each pixel above it removes scaleToCount items. With count 10, bottom 300,
    // scaleToCount 0.05, firstPosition 3 and delta 260, the result is 10 - 40 * 0.05 + 3 = 11. It
    // is floored at firstPosition and capped at totalCount - 1. With no listener nothing runs and
    // lastSelectedPosition is left as it was.
    private fun notifyChange() {
        onScrollChangeListener?.apply {
            val delta = thumbView.translationY - barTransY
            lastSelectedPosition = max(
                selectedAxis.data.count - (selectedAxis.axis.bottom - delta) * selectedAxis.scaleToCount,
                0f
            ) + selectedAxis.firstPosition
            lastSelectedPosition = min(lastSelectedPosition, (totalCount - 1).toFloat())
            invoke(lastSelectedPosition, scrollState)
        }
    }

    // Picks the first bar whose bottom lies below the thumb point, or the last bar when the thumb
    // is past all of them. Selected state switches each bar drawable and title color through their
    // state lists and makes the selected title bold.
    private fun changeSelected() {
        val delta = thumbView.translationY - barTransY
        selectedAxis = views.firstOrNull { it.axis.bottom > delta } ?: views.last()
        views.forEachIndexed { _, axis ->
            val selected = axis == selectedAxis
            axis.axis.isSelected = selected
            axis.title.isSelected = selected
            (axis.title as? TextView)?.paint?.isFakeBoldText = selected
        }
    }

    private fun moveThumbViewTo(y: Float) {
        var y = y
        // clamp the final position so that the view never exits the view group bounds.
        y = when {
            y < thumbTransYMin -> {
                thumbTransYMin
            }
            y > thumbTransYMax -> {
                thumbTransYMax
            }
            else -> {
                y
            }
        }

        // clamp the final position so that the view can never be dragged outside its track.
        if (views[0].axis.top + barTransY > y) {
            y = views[0].axis.top + barTransY
        }
        thumbView.translationY = y
    }

    private fun moveThumbView(dy: Float) {
        val delta = thumbView.translationY + dy
        thumbView.translationY = delta
    }

    // The thumb moves by the offset actually applied after clamping, not by dy: with barTransY
    // -50, dy 80 and barTransYMax 0, bars and thumb both move 50.
    private fun moveBarViews(dy: Float, moveThumb: Boolean = true) {
        var dyUnconsumed = barTransY + dy

        // 添加对滚动边界的判断和处理，不超出视图边界
        if (dyUnconsumed < barTransYMin) {
            dyUnconsumed = barTransYMin
        } else if (dyUnconsumed > barTransYMax) {
            dyUnconsumed = barTransYMax
        }

        // 同步移动 ThumbView
        if (moveThumb) {
            moveThumbView(dyUnconsumed - barTransY)
        }
        // 移动 barView
        barTransY = dyUnconsumed
        // Thumb 不能高于第一个轴的顶部
        if (thumbView.translationY < views[0].axis.top + dyUnconsumed) {
            thumbView.translationY = views[0].axis.top + dyUnconsumed
        }
    }

    /**
     * 第几个元素在哪个轴里面
     */
    private fun findAxis(position: Float): Axis? =
        views.firstOrNull { it.data.count > position - it.firstPosition }

    // Places the thumb on a position and scrolls the bars by the shortfall when the target is
    // outside the thumb range. With thumbTransYMin 30, findY 100 and barTransY -120, newY is -20,
    // so the bars move 50 to -70 and the thumb sits at 30 = 100 - 70. Selection is updated, but
    // only jumpToPosition notifies the listener.
    fun selectedPosition(position: Float) {
        lastSelectedPosition = position

        var newY = findY(position) + barTransY
        if (newY < thumbTransYMin) {
            moveBarViews(thumbTransYMin - newY)
            newY = thumbTransYMin
        } else if (newY > thumbTransYMax) {
            moveBarViews(thumbTransYMax - newY)
            newY = thumbTransYMax
        }
        thumbView.translationY = newY
        changeSelected()
    }

    private fun jumpToPosition(position: Float) {
        selectedPosition(position)
        notifyChange()
    }

    // Inverts the notifyChange formula: the bar's bottom minus the items left after position times
    // pixels per item. A position in no bar, such as totalCount or beyond, yields 0.
    private fun findY(position: Float): Float {
        var result = 0.0f
        findAxis(position)?.let {
            result = it.axis.bottom - (it.data.count + it.firstPosition - position) * it.scaleToSize
        }
        return result
    }

    /**
     * 测量标题与坐标轴的宽度
     */
    private fun measureText(axis: Axis, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) =
        run {
            // Gives the wider of title and group title plus the bar's current measured width.
            measureChild(axis.title, parentWidthMeasureSpec, parentHeightMeasureSpec)
            val groupTitleWidth = axis.groupTitle?.let { groupTitle ->
                measureChild(groupTitle, parentWidthMeasureSpec, parentHeightMeasureSpec)
                groupTitle.measuredWidth
            } ?: 0
            max(axis.title.measuredWidth, groupTitleWidth)
        } + axis.axis.measuredWidth


    // Copies the shared scale and, when scaleAxisToFit is on, caps this bar at maxAxisLength. With
    // maxAxisLength 500, count 100 and scale 8 the bar would be 800, so it uses 5 px per item, 0.2
    // items per px. The height goes into layout params before measuring, and the function returns
    // the bar's width.
    private fun measureAxis(axis: Axis, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) =
        0.also {
            axis.scaleToCount = scaleToCount
            axis.scaleToSize = scaleToSize
            if (scaleAxisToFit) {
                if (axis.data.count * scaleToSize > maxAxisLength) { // 轴长度超过上限时，按上限重新计算该轴的缩放
                    axis.scaleToSize = maxAxisLength.toFloat() / axis.data.count
                    axis.scaleToCount = 1 / axis.scaleToSize
                }
            }
            axis.axis.layoutParams.height = (axis.data.count * axis.scaleToSize).roundToInt()
            measureChild(axis.axis, parentWidthMeasureSpec, parentHeightMeasureSpec)
        } + axis.axis.measuredWidth

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (dataList.isNullOrEmpty()) {
            setMeasuredDimension(0, 0)
            return
        }
        // Used as the height spec for children, so thumb and labels take their natural heights.
        val parentWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        measureChild(thumbView, widthMeasureSpec, parentWidthMeasureSpec)
        topAxisMargin = (thumbView.measuredHeight * anchor).roundToInt()
        bottomAxisMargin = (thumbView.measuredHeight - thumbView.measuredHeight * anchor).roundToInt()
        val textTotal: Int = views.fold(0) { acc: Int, it: Axis ->
            max(acc, measureText(it, widthMeasureSpec, parentWidthMeasureSpec))
        }
        // Relies on the title heights measured in the fold just above.
        computeScale(views)
        // 测量高减去上下的间距后的值
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom

        // Content is aimed at twice the visible height. If the minimum layout is shorter, the
        // scale grows so content fills exactly that and per-bar capping is switched off; otherwise
        // the minimum scale stays and long bars are capped. With height 1000, extra 60, 50 items
        // and scale 10, 560 is short, so the scale becomes 1940 / 50 = 38.8.
        val totalSpace = parentHeight + parentHeight
        val finalSpace = computeExtraSpace(dataList!!) + totalCount * scaleToSize

        if (finalSpace < totalSpace) {
            scaleToSize =
                (totalSpace - computeExtraSpace(dataList!!)) / totalCount.toFloat()
            scaleToCount = 1 / scaleToSize
            scaleAxisToFit = false
        } else {
            scaleAxisToFit = true
        }

        val axisTotal: Int = views.fold(0) { acc, axis ->
            max(acc, measureAxis(axis, widthMeasureSpec, parentWidthMeasureSpec))
        }
        // Height is the spec size whatever its mode; width adds the bar column, the label column,
        // the thumb and the negative thumb margin.
        setMeasuredDimension(
            axisTotal + textTotal + thumbMarginAxis + thumbView.measuredWidth + paddingLeft + paddingRight,
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    // Gaps lie only between bars, so n bars have n - 1; labels add nothing because layoutAxis
    // gives them no vertical space.
    private fun computeExtraSpace(barViews: List<BarData>) =
        (barViews.size - 1) * spaceBetweenAxis + topAxisMargin + bottomAxisMargin

    // Each bar needs enough pixels per item for its title and group title to fit beside it; the
    // largest need becomes the shared scale, so no bar is shorter than its labels. totalCount is
    // reset and summed here as well.
    private fun computeScale(barViews: List<Axis>) {
        totalCount = 0
        var maxItemScale = 0f
        barViews.forEach { barView ->
            val extraSize = (barView.groupTitle?.measuredHeight ?: 0) + barView.title.measuredHeight
            barView.data.minScaleToSize = extraSize.toFloat() / barView.data.count
            maxItemScale = max(maxItemScale,  barView.data.minScaleToSize) // 取各轴所需最小缩放中的最大值
            totalCount += barView.data.count
        }
        scaleToSize = maxItemScale
        scaleToCount = 1 / scaleToSize
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!this::views.isInitialized) return
        if (views.isEmpty()) return // 没有不处理

        // Lays out the thumb first so its range is set before selectedPosition uses it below.
        layoutThumb()
        var bia = paddingTop + topAxisMargin // bia: bar view item anchor
        val barViewsRight = width - paddingRight - thumbView.measuredWidth - thumbMarginAxis
        for (axisItem in views) {
            bia = layoutAxis(barViewsRight, axisItem, bia)
        }
        // The negated overflow of content past the visible bottom: with visible bottom 1000 and
        // content bottom 2300 it is -1300. When content fits, it is clamped to 0 and scrolling is
        // disabled.
        barTransYMin = (height - paddingBottom - (bia + bottomAxisMargin - spaceBetweenAxis)).toFloat()
        if (barTransYMin > 0) barTransYMin = 0f
        if (lastSelectedPosition == -1f) {
            selectedPosition(0f)
        }
    }

    // The thumb sits at the right edge shifted up by anchor times its height, so its translationY
    // equals the y of the point it indicates. Its range runs 1px beyond the axis margins on each
    // side.
    private fun layoutThumb() {
        val thumbMeasureWidth = thumbView.measuredWidth
        val thumbMeasureHeight = thumbView.measuredHeight
        val topMargin = (thumbMeasureHeight * anchor).roundToInt()
        thumbTransYMin = (paddingTop + topAxisMargin - 1).toFloat()
        thumbTransYMax = (height - paddingBottom - bottomAxisMargin + 1).toFloat()
        thumbView.layout(
            width - paddingRight - thumbMeasureWidth,
            -topMargin,
            width - paddingRight,
            thumbMeasureHeight - topMargin
        )
    }

    // Returns the next bar's top, this bar's height plus the gap. The group title and title are
    // stacked left of the bar from its top and add no height to the stack.
    private fun layoutAxis(right: Int, axis: Axis, bia: Int): Int {
        var bia = bia
        bia += axis.axis.measuredHeight + spaceBetweenAxis
        // 下一个轴的起始位置，不包含分组标题的高度
        val nextBia = bia
        val barViewLeft = right - axis.axis.measuredWidth

        axis.axis.layout(
            barViewLeft,
            bia - axis.axis.measuredHeight - spaceBetweenAxis,
            right,
            bia - spaceBetweenAxis
        )

        axis.groupTitle?.let {
            it.layout(
                barViewLeft - it.measuredWidth,
                bia - axis.axis.measuredHeight - spaceBetweenAxis,
                barViewLeft,
                bia - axis.axis.measuredHeight - spaceBetweenAxis + it.measuredHeight
            )
            bia += it.measuredHeight
        }
        axis.title.layout(
            barViewLeft - axis.title.measuredWidth,
            bia - axis.axis.measuredHeight - spaceBetweenAxis,
            barViewLeft,
            bia - axis.axis.measuredHeight - spaceBetweenAxis + axis.title.measuredHeight
        )
        return nextBia
    }

    // StateListDrawable uses the first matching entry, so the selected state must come before the
    // empty catch-all one. The WRAP_CONTENT height is replaced in measureAxis.
    private fun createOneAxis(unSelectedColor: Int, selectedColor: Int): View {
        val view = View(context)
        val lp = ViewGroup.LayoutParams(withOfAxis, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = lp
        val selectedGradient = GradientDrawable()
        selectedGradient.cornerRadius = radius
        selectedGradient.setColor(selectedColor)
        val unSelectedGradient = GradientDrawable()
        unSelectedGradient.cornerRadius = radius
        unSelectedGradient.setColor(unSelectedColor)
        val listDrawable = StateListDrawable()
        listDrawable.addState(intArrayOf(android.R.attr.state_selected), selectedGradient)
        listDrawable.addState(intArrayOf(), unSelectedGradient)
        view.background = listDrawable
        addView(view)
        return view
    }

    private fun createGroupTitleView(title: String): View {
        val textView = TextView(context)
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.text = title
        textView.setTextColor(unSelectedTextColor)
        textView.setTextSize(16f)
        //粗体
        textView.paint.isFakeBoldText = true
        textView.layoutParams = lp
        textView.setPadding(0, 0, groupTitlePaddingRight, groupTitleBottomPadding)
        addView(textView)
        return textView
    }

    private fun createTitleView(title: String): View {
        val textView = TextView(context)
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.text = title
        // A very large line limit lets long titles wrap freely within the maxEms width.
        textView.maxLines = 10000
        textView.maxEms = textWidthEm
        // As with the bar drawable, the selected state set must come before the empty one that
        // matches everything.
        textView.setTextColor(
            ColorStateList(
                Array(2) {
                    when (it) {
                        0 -> {
                            intArrayOf(android.R.attr.state_selected)
                        }
                        1 -> {
                            intArrayOf()
                        }
                        else -> {
                            intArrayOf()
                        }
                    }
                },
                intArrayOf(
                    selectedTextColor,
                    unSelectedTextColor
                )
            )
        )
        textView.setTextSize(13f)
        textView.setPadding(0, titleTopPadding, titlePaddingRight, 0)
        textView.layoutParams = lp
        addView(textView)
        return textView
    }

    // These values are passed as the listener's second argument.
    companion object {
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_DRAGGING = 1
        const val SCROLL_STATE_SETTLING = 2
    }
}
