/*
 * Holds one image's title and large-image address, both empty by default.
 */
package com.bratelor.dls.marble.baseui.webview.ui

/**
 * 描述：图片对象
 */
class BrowseImageInfo {
     var title:String = ""
    /**
     * 大图地址
     */
     var ldUrl:String = ""

}
