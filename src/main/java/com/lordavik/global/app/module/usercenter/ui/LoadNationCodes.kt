/*
 * Builds the fragment's grouped country-code list: it parses a JSON asset into NationCode objects,
 * tags each with the pinyin initial of its name's first character, then flattens them into title
 * and country rows ordered by initial and by name. It also records where each title row sits and
 * posts the finished rows to the fragment's live data.
 */
package com.lordavik.global.app.module.usercenter.ui

import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.lordavik.global.app.module.usercenter.data.bean.NationCode
import com.lordavik.global.app.module.usercenter.data.bean.NationCodeItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadNationCodeTask(fragment: NationCodeFragment) {
    // 加载地区码数据
    try {
        // If parsing throws, the exception is only printed and grouping runs on whatever
        // nationCodeList already held.
        fragment.nationCodeList = JSONObject.parseArray(ResUtils.getFromAssets("nation_code.json"), NationCode::class.java)
        for (country in fragment.nationCodeList) {
            country.countryPinyin = StringUtils.getPinyinInitial(country.countryName.first().toString())
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // 提取首字母分组
    val parentList = mutableListOf<NationCodeItem>()
    // Upper-casing merges initials that differ only in case, and the sorted map puts group A
    // before B.
    val itemGroup = fragment.nationCodeList.groupBy { it.countryPinyin.toUpperCase() }
        .toSortedMap() // 使用TreeMap排序

    // titlesInverseMapping maps a title's index in titleList to its row in parentList. For
    // example, if the first group holds three countries, title 1 maps to row 4.
    for ((pinyin, countries) in itemGroup) {
        // 添加首字母作为分组标题
        fragment.titleList += pinyin
        // 添加标题项
        parentList += NationCodeItem(
            fragment.getNationCodeItemType_title(),
            pinyin
        )
        // 保存标题映射关系
        fragment.titlesInverseMapping[fragment.titleList.size - 1] = parentList.size - 1
        // 添加该首字母下的所有国家
        val sortedCountries = countries.sortedWith(Comparator { a, b -> a.countryName.compareTo(b.countryName) }) // 组内排序
        // Each phone code gets a leading plus sign, so 86 becomes +86.
        parentList += sortedCountries.map {
            NationCodeItem(
                fragment.getNationCodeItemType_value(),
                it.countryName,
                "+${it.phoneCode}"
            )
        }
    }
    withContext(Dispatchers.Main) {
        fragment.nationCodeItems.postValue(parentList)
    }
}
