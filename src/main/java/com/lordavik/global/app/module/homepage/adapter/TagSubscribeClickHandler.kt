/*
 * Click callback for a tag's subscribe button on the home page. After logging, it does nothing
 * more unless isAuthed2Login passes. It then either subscribes at once or arms the adapter's
 * shared unsubscribe sheet, and both requests send the tag's topicId with 1.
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

internal class TagSubscribeClickHandler(val article: ArticleVO, val subBtn: SubscribeButton, val adapter: HomePagerAdapter, val itemView: View, val position: Int, val item: ArticleVO) : Function1<SubscribeButton, Unit> {


    override fun invoke(sb: SubscribeButton) {
        // The click is logged before the login check, so it is recorded even when nothing else
        // happens. feedID counts from 1 after the recommend list: position 5 with
        // recommendListSzie 3 gives 3.
        ANLS.forceClickClick("homePage", "tag", "subscribe", hashMapOf("tagID" to article.topicId, "feedID" to (position - adapter.recommendListSzie + 1), "tagName" to article.topicTitle))
        if (UserManager.isAuthed2Login(adapter.mFragment)) {
            // Subscribing sends the request at once. Unsubscribing only sets the shared bottom
            // sheet's unsubscribe callback and shows the sheet.
            if (!article.isHasSubscribe) {
                // Dispatchers.Main lets the flag and the button update directly once the request
                // returns.
                GlobalScope.launch(Dispatchers.Main) {
                    // topicId is sent as is, without the empty fallback that the recommend click
                    // uses for navigation.
                    when (val managementResult: Result<Any> = adapter.articleDetailModel.subscribe(article.topicId, 1)) {
                        is Result.Success -> {
                            // The flag flips only on success, so a failed request leaves the flag
                            // and button unchanged and shows a retry toast.
                            article.isHasSubscribe = !article.isHasSubscribe
                            subBtn.setChecked(article.isHasSubscribe)
                        }
                        is Result.Error -> {
                            NowToastUtils.show(R.string.now_retry)
                        }
                    }
                }
            } else {
                // The sheet belongs to the adapter, so each tap replaces its callback. When the
                // sheet fires, only the handler tapped last runs.
                adapter.unsubFrag.value.unsubscribe = {
                    GlobalScope.launch(Dispatchers.Main) {
                        // This request starts only when the sheet calls unsubscribe, not when the
                        // sheet is shown.
                        when (val managementResult: Result<Any> = adapter.articleDetailModel.unsubscribe(article.topicId, 1)) {
                            is Result.Success -> {
                                // The flag is read when the callback runs, so it reflects any
                                // change made since the tap.
                                article.isHasSubscribe = !article.isHasSubscribe
                                subBtn.setChecked(article.isHasSubscribe)
                            }
                            is Result.Error -> {
                                NowToastUtils.show(R.string.now_retry)
                            }
                        }
                    }
                }
                // The label is set on every tap along with the callback, so the sheet shows the
                // unsubscribe text whatever it held before.
                adapter.unsubFrag.value.actionStr = R.string.now_unsubscribe
                // Showing the sheet through the fragment's child manager ties it to
                // adapter.mFragment.
                adapter.unsubFrag.value.show(adapter.mFragment.childFragmentManager, "unsub")
            }
        }
    }
}
