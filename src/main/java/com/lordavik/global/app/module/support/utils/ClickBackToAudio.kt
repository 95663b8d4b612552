/*
 * Click listener that asks the router to return to the audio media of the stored article id.
 */
package com.lordavik.global.app.module.support.utils

import android.view.View
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleType

class ClickBackToAudio(val articleId: String, val router : IRouter) : View.OnClickListener {
    override fun onClick(v: View?) {
        router.backToMedia(articleId, ArticleType.AUDIO)
    }

}
