package com.bratelor.dls.marble.baseui.view

/**
 * 条形图数据类 Bar Data Class
 */
class BarData(
    val title: String, val count: Int, val unSelectedColor: Int, val selectedColor: Int,
    val groupTitle: String? // 分组标题
) {

    // 实际显示最小长度对应数据值
    var minScaleToSize = 0f
}
