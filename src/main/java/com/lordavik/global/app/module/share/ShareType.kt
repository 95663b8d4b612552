/*
 * Enumerates share kinds: normal, poster-generating, download and report.
 */
package com.lordavik.global.app.module.share

enum class ShareType{
    /**
     * 普通
     */
    NORMAL,
    /**
     * 生成海报的分享
     */
    POSTER,
    /**
     * 下载
     */
    DOWNLOAD,
    /**
     * 举报
     */
    REPORT
}
