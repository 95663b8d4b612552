package com.bratelor.dls.marble.baseui.view

import com.bratelor.dls.marble.basesdk.utils.ResUtils

/**
 * These are raw values, not passed through ResUtils. The internal sizes below are turned into
 * pixels once, when this file's properties first initialise, so they keep the screen metrics of
 * that moment.
 */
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
