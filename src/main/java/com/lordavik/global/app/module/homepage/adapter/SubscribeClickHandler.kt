/*
 * Handles a tap on a column's subscribe button in the home page. It always logs the click, then
 * acts only if UserManager.isAuthed2Login returns true for the adapter's fragment. An unsubscribed
 * column is subscribed through the adapter's articleDetailModel in a coroutine. A subscribed
 * column instead opens the adapter's unsubscribe bottom sheet with a ColumnUnsubscribeAction built
 * from this handler.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.view.View
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SubscribeClickHandler(
    val article: ArticleVO,
    val subView: SubscribeButton,
    val adapter: HomePagerAdapter,
    private val itemView: View,
    private val position: Int,
    private val item: ArticleVO
) : (SubscribeButton) -> Unit {

    override fun invoke(bt: SubscribeButton) {
        // Analytics fields go in a map here. feedID stays an Int, position minus recommendListSzie
        // plus one, rather than a string.
        ANLS.forceClickClick(
            "homePage",
            "columnRecommend",
            "subscribe",
            hashMapOf(
                "columnID" to article.id,
                "feedID" to position - adapter.recommendListSzie + 1,
                "columnName" to article.title
            )
        )

        if (UserManager.isAuthed2Login(adapter.mFragment)) {
            if (!article.isHasSubscribe) {
                // The coroutine runs on the main dispatcher, so the flag and button updates after
                // the call happen on the UI thread.
                GlobalScope.launch(Dispatchers.Main) {
                    when (val result = adapter.articleDetailModel.subscribe(article.id, 0)) {
                        is Result.Success -> {
                            // The flag flips and the button is redrawn only after a Success
                            // result. An Error leaves both as they were and shows the retry toast.
                            article.isHasSubscribe = !article.isHasSubscribe
                            subView.setChecked(article.isHasSubscribe)
                        }
                        is Result.Error -> NowToastUtils.show(R.string.now_retry)
                    }
                }
            } else {
                // The sheet is configured before show: its unsubscribe action wraps this handler,
                // and its action label is set to now_unsubscribe.
                adapter.unsubFrag.value.unsubscribe = ColumnUnsubscribeAction(this)
                adapter.unsubFrag.value.actionStr = R.string.now_unsubscribe
                adapter.unsubFrag.value.show(adapter.mFragment.childFragmentManager, "unsub")
            }
        }
    }
}
