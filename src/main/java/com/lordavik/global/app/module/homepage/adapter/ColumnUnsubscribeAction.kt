/*
 * No-argument action that unsubscribes the parent handler's article and, on success, updates the
 * parent's subscribe view.
 */
package com.lordavik.global.app.module.homepage.adapter

import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ColumnUnsubscribeAction(val parent: SubscribeClickHandler) : Function0<Unit> {


    override fun invoke() {
        // GlobalScope is bound to no screen, so the request keeps running after the page closes.
        // Dispatchers.Main lets the result touch views directly.
        GlobalScope.launch(Dispatchers.Main) {
            // This passes article.id with 0, while the tag handler passes topicId with 1.
            when (val managementResult: Result<Any> = parent.adapter.articleDetailModel.unsubscribe(parent.article.id, 0)) {
                is Result.Success -> {
                    // The flag is toggled only after a successful response; on error it stays as
                    // it was and a retry toast appears.
                    parent.article.isHasSubscribe = !parent.article.isHasSubscribe
                    // The view is set from the new flag, not to a fixed value, so the view and the
                    // flag stay equal.
                    parent.subView.setChecked(parent.article.isHasSubscribe)
                }
                is Result.Error -> {
                    NowToastUtils.show(R.string.now_retry)
                }
            }
        }
    }
}
