package com.bratelor.dls.marble.baseui.view

import android.view.View

/**
 * One bar of an AxisView with its views and data.
 */
internal class Axis(
    val title: View,
    val axis: View,
    val groupTitle: View?,
    // 保存原始数据
    val data: BarData,
    // 第一个柱子的位置
    val firstPosition: Int
) {
    /**
     * Both are mutable and start at 0 until assigned.
     */
    var scaleToSize: Float = 0f
    var scaleToCount: Float = 0f
}
