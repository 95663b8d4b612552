package com.lordavik.global.app.module.share

import android.graphics.Bitmap
import com.lordavik.global.app.module.Constant
import java.util.Date

/**
 *  Content handed to a share channel; type, bitmap and url can be changed later
 */
data class ShareMedia(var type: MediaType = MediaType.WEB,
                      val title: String = "",
                      val title_weichat: String = "",
                      val title_qq: String = "",
                      val title_circle: String = "",
                      val title_weibo: String = "",
                      val des: String = "",
                      val des_weichat: String = "",
                      val des_qq: String = "",
                      val des_circle: String = "",
                      val des_weibo: String = "",
                      val imgUrl: String = "",
                      var bitmap: Bitmap? = null,
                      val text: String = "",
                      var url: String = Constant.Net.M_HOME,
                      val time: Date = Date()) {
}
