/*
 * Builds an image request URL from a source address through a fluent builder: the setters store
 * the address, target size, crop flag and extension options, and build() passes them to
 * parseImageUrl. Local addresses become a bare path, and protocol-relative and http addresses are
 * switched to https. After that the host decides the rest. Hosts in Constant.Net.PIC_SERVER_HOSTS
 * get w, h, ratio and rc query parameters merged with the existing query. Hosts in
 * PIC_7N_SERVER_HOSTS get an imageMogr2 or imageView2 processing string in place of the query.
 * setSupport7NExtend(true) must be called before setBlur or setThumbnail, which otherwise throw.
 */
package com.lordavik.global.app.module.support.utils

import android.text.TextUtils
import com.lordavik.global.app.module.Constant
import java.net.MalformedURLException
import java.net.URL

/**
 * 设置七牛云拓展参数
 */
class UrlRequestOption {
    private var url: String? = null
    private var support7NExtend = false
    private var sourceWidth = 0
    private var sourceHeight = 0
    private var needCutting = false
    private var thumbnail: String? = null
    private var blur: String? = null
    fun setUrl(url: String?): UrlRequestOption {
        this.url = url
        return this
    }

    fun setSourceWidth(sourceWidth: Int): UrlRequestOption {
        this.sourceWidth = sourceWidth
        return this
    }

    fun setSourceHeight(sourceHeight: Int): UrlRequestOption {
        this.sourceHeight = sourceHeight
        return this
    }

    fun setNeedCutting(needCutting: Boolean): UrlRequestOption {
        this.needCutting = needCutting
        return this
    }

    fun setSupport7NExtend(support7NExtend: Boolean): UrlRequestOption {
        this.support7NExtend = support7NExtend
        return this
    }

    /**
     * Throws unless setSupport7NExtend(true) came earlier in the chain, so call order matters; the
     * stored value is only used for hosts in the second host list.
     */
    @Throws(MalformedURLException::class)
    fun setBlur(blur: String?): UrlRequestOption {
        if (!support7NExtend) {
            throw MalformedURLException("请把support7NExtend属性设成true才能使用")
        }
        this.blur = blur
        return this
    }

    /**
     * Same precondition as setBlur; the value is appended after thumbnail/! in the imageMogr2
     * string.
     */
    @Throws(MalformedURLException::class)
    fun setThumbnail(thumbnail: String?): UrlRequestOption {
        if (!support7NExtend) {
            throw MalformedURLException("请把support7NExtend属性设成true才能使用")
        }
        this.thumbnail = thumbnail
        return this
    }

    /**
     * Each call recomputes from the current fields, so the builder can be changed and built again.
     */
    fun build(): String {
        return parseImageUrl(url, sourceWidth, sourceHeight, needCutting)
    }

    private fun parseImageUrl(
        url: String?,
        width: Int,
        height: Int,
        needCutting: Boolean
    ): String {
        // Null or empty input yields an empty string rather than an exception.
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        // For example local:/sdcard/a.jpg gives /sdcard/a.jpg; everything before the first slash
        // is dropped and no host rules apply.
        if(url!!.startsWith("local:")){
            return url.substring(url.indexOf("/"))
        }
        val urlStringBuilder: StringBuilder = StringBuilder(url)
        if (url.startsWith("//")) {
            urlStringBuilder.insert(0, "https:")
        }
        if (url.startsWith("http://")) {
            urlStringBuilder.replace(0, 4, "https")
        }
        try {
            val newURL = URL(urlStringBuilder.toString())

            // 是否是ahcdn线上静态资源
            var ahcdn = false
            for (host in Constant.Net.PIC_SERVER_HOSTS) {
                if (host == newURL.host) {
                    ahcdn = true
                    break
                }
            }
            // The second list is only searched when the first had no match, so a host in both
            // lists takes the first branch.
            var ahcdnSecond = false
            if (!ahcdn) {
                for (host in Constant.Net.PIC_7N_SERVER_HOSTS) {
                    if (host == newURL.host) {
                        ahcdnSecond = true
                        break
                    }
                }
            }

            if (ahcdn) {
                val isSpecifiedSize = width > 0 && height > 0
                // With no crop and no complete size, the https-normalised URL is returned as is; a
                // size counts here only when both dimensions are positive, unlike the second
                // branch, where either one is enough.
                if (!needCutting && !isSpecifiedSize) {
                    return urlStringBuilder.toString()
                }
                var query = (if (newURL.query == null) "" else newURL.query)
                // The URL is rebuilt from protocol, host and path only, so any port or fragment is
                // not carried over; the cleaned old query is re-added at the end.
                urlStringBuilder.delete(0, urlStringBuilder.length)
                urlStringBuilder.append(newURL.protocol).append("://")
                    .append(newURL.host).append(newURL.path).append("?")
                if (isSpecifiedSize) {
                    // Old w, h and ratio pairs are stripped so they are not duplicated; for width
                    // 300 and height 200 the appended text is w=300&h=200&ratio=1.5.
                    query = query.replace("(^|&)w=[^&=#]*".toRegex(), "")
                        .replace("(^|&)h=[^&=#]*".toRegex(), "")
                        .replace("(^|&)ratio=[^&=#]*".toRegex(), "")
                    urlStringBuilder.append("w=").append(width).append("&").append("h=")
                        .append(height).append("&").append("ratio=")
                        .append(width * 1.0f / height)
                }
                if (needCutting) {
                    if (isSpecifiedSize) {
                        urlStringBuilder.append("&")
                    }
                    // An existing rc pair is removed so rc=crop is the only one.
                    query = query.replace("(^|&)rc=[^&=#]*".toRegex(), "")
                    urlStringBuilder.append("rc=crop")
                }
                if (query.isNotEmpty()) {
                    urlStringBuilder.append("&").append(query)
                }
            } else if (ahcdnSecond) {
                var needChange = false
                // With both dimensions zero or negative, the normalised URL is returned unchanged.
                if (width > 0 || height > 0) {
                    needChange = true
                }
                if (!needChange) {
                    return urlStringBuilder.toString()
                }
                // In this branch the original query is discarded and replaced by the processing
                // string.
                urlStringBuilder.delete(0, urlStringBuilder.length)
                urlStringBuilder.append(newURL.protocol).append("://")
                    .append(newURL.host).append(newURL.path).append("?")
                if (support7NExtend) {
                    urlStringBuilder.append("imageMogr2")
                    if (!TextUtils.isEmpty(thumbnail)) {
                        urlStringBuilder.append("/thumbnail/!").append(thumbnail)
                    }
                    if (needCutting) {
                        // Width 300 and height 200 give /gravity/Center/crop/300x200.
                        urlStringBuilder.append("/gravity/Center/crop/")
                            .append(width).append('x').append(height)
                    }
                    if (!TextUtils.isEmpty(blur)) {
                        urlStringBuilder.append("/blur/").append(blur)
                    }
                } else {
                    // For width 300 and height 0, the result ends in ?imageView2/2/w/300.
                    urlStringBuilder.append("imageView2/2")
                    if (width > 0) {
                        urlStringBuilder.append("/w/").append(width)
                    }
                    if (height > 0) {
                        urlStringBuilder.append("/h/").append(height)
                    }
                }
            }
        } catch (e: MalformedURLException) {
            // A URL the parser rejects yields an empty string, the same as empty input.
            e.printStackTrace()
            return ""
        }
        return urlStringBuilder.toString()
    }

    companion object {
        /**
         * Equivalent to creating an instance and calling setUrl.
         */
        fun of(url: String?): UrlRequestOption {
            val urlRequestOption = UrlRequestOption()
            urlRequestOption.url = url
            return urlRequestOption
        }
    }
}
