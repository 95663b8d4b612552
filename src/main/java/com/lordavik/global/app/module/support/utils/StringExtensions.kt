/*
 * Extension functions turn raw strings into image and request URLs, display text, digests and
 * asset contents, and build article captions. The image-size helpers pass the string through
 * toUrlOrigin before the UrlRequestOption builder. The article captions share one author prefix,
 * and the timed ones add a relative time from TimeUtils.dateStringToDate and
 * toExperienceTimeDescribe.
 */
package com.lordavik.global.app.module.support.utils

import android.content.Context
import android.text.Html
import android.text.Spanned

import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO

import java.io.BufferedReader
import java.io.InputStreamReader
import java.security.MessageDigest

fun String.toUrlOrigin(): String {
    return if (startsWith("//")) "https:$this" else this
}

fun String.toCropUrl(width: Int, height: Int): String {
    return UrlRequestOption.of(this.toUrlOrigin())
        .setSourceWidth(width)
        .setSourceHeight(height)
        .setNeedCutting(false)
        .build()

}

fun String.toCropUrl(width: Int): String {
    return UrlRequestOption.of(this.toUrlOrigin())
        .setSourceWidth(width)
        .setSourceHeight(width)
        .setNeedCutting(false)
        .build()
}

fun String.toCropUrlAsWidth(width: Int): String {
    return UrlRequestOption.of(this.toUrlOrigin())
        .setSourceWidth(width)
        .setNeedCutting(false)
        .build()
}

fun String.maxLength(max: Int): String {
    var maxLengthStr=this
    if (maxLengthStr.length > max) {
        // The cut keeps max characters and adds the ellipsis on top, so "abcdef" with max 3 gives
        // "abc...", six characters long.
        maxLengthStr = maxLengthStr.substring(0, max) + "..."
    }
    return maxLengthStr
}

/**
 * 计算MD5摘要
 */
fun String.toMD5(): String {
    val md = MessageDigest.getInstance("MD5")
    // toByteArray encodes as UTF-8, and the 16-byte digest becomes 32 lowercase hex characters.
    val messageDigest = md.digest(toByteArray())
    return messageDigest.toHex()
}

fun ByteArray.toHex(): String {
    return this.joinToString("") { String.format("%02x", it) }
}

fun String.getFromAssets(context: Context): String?{
    var string:String?=null
    try{
        val inputReader = InputStreamReader(context.resources.assets.open(this))
        val bufReader = BufferedReader(inputReader)
        string =""
        while (true){
            val line = bufReader.readLine()?:break
            // readLine drops line terminators, so file lines are joined with no separator; any
            // failure to open or read returns null instead of partial text.
            string+=line
        }
    }catch (e:Exception){
        e.printStackTrace()
        string = null
    }
    return string
}


fun String.toSearchStyle(): Spanned{
    val text=this.replace("<em>", "<span style='background-color:#FFE12D'>",false).replace("</em>", "</span>",false)
    return Html.fromHtml(text)
}

fun String.addUrlSuffix(suffix:String):String{
    // An existing query gets the suffix after '&', otherwise it starts one: "a/p" with "x=1" gives
    // "a/p?x=1", and "a/p?y=2" gives "a/p?y=2&x=1".
    return StringBuilder().append(this).append(if (this.contains("?")) '&' else
        '?').append(suffix).toString()
}


//文章相关string拼接
fun ArticleVO.getAuthorString():String{
    // Only the first author is named, and more than one adds a count, so three authors give
    // "<name> 等3人".
    return authorList.firstOrNull()?.authorName+ if (authorList.size>1) " 等${authorList.size}人" else ""
}
fun ArticleVO.getAuthorTimeString():String{
    return authorList.firstOrNull()?.authorName + (if (authorList.size>1) " 等${authorList.size}人" else "") +" / ${
        TimeUtils.dateStringToDate(publishTime?:"")?.toExperienceTimeDescribe()}"
}

fun ArticleVO.getColumnAuthorTimeString():String{
    // standardPublishTime is preferred and publishTime is the fallback.
    return authorList.firstOrNull()?.authorName + (if (authorList.size>1) " 等${authorList.size}人" else "") +" / ${
        TimeUtils.dateStringToDate(standardPublishTime?:publishTime?:"")?.toExperienceTimeDescribe()}"
}

fun ArticleVO.getAuthorChannelString():String{
    // Channel titles follow " / ", joined by "、".
    return authorList.firstOrNull()?.authorName + (if (authorList.size>1) " 等${authorList.size}人" else "") + (if(channelList.size>0) " / ${channelList.map { it.title }.joinToString("、")}" else "")
}
