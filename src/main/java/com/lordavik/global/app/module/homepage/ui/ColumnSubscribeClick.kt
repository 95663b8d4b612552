/*
 * Handles a tap on a column's subscribe button in a channel list. It first logs the click with
 * channel and column details. Then, only for an authenticated user, it either starts a subscribe
 * request or hands cancellation to a bottom sheet. The article object is the shared state: its
 * isHasSubscribe and subscribeNum fields are changed here and by the SubscribeAction the sheet
 * runs.
 */
package com.lordavik.global.app.module.homepage.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.brimemex.dls.marble.common.analysis.ANLS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ColumnSubscribeClick(
    val thisApply: View,
    val article: ArticleVO,
    val adapter: SubChannelFragment.SubChannelAdapter,
    val context: Context,
    val itemView: View,
    val item: ArticleVO,
    val position: Int
) : Function1<SubscribeButton, Unit> {
    override fun invoke(p1: SubscribeButton) {
        val map = HashMap<String, Any>()
        map["sectionID"] = adapter.channelItem.id
        map["sectionName"] = adapter.channelItem.title
        map["columnID"] = item.id
        map["columnName"] = item.title
        // The state is read before anything changes, so it records the intended action: an already
        // subscribed column logs subscribe-cancel.
        map["state"] = if (article.isHasSubscribe) "subscribe-cancel" else "subscribe-success"
        ANLS.forceClickClick("homePage", "columnRecommend", "name", map)
        // When isAuthed2Login returns false, nothing beyond the analytics event happens.
        if (UserManager.isAuthed2Login(adapter.fragment)) {
            if (!article.isHasSubscribe) {
                // The coroutine runs on the main dispatcher, so the button update after the result
                // touches views on the UI thread.
                GlobalScope.launch(Dispatchers.Main) {
                    val result = adapter.articleDetailModel.subscribe(item.id, 0)
                    when (result) {
                        is com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result.Success -> {
                            // This branch is only reached when the flag was false, so the toggle
                            // sets it to true and the button shows as checked.
                            article.isHasSubscribe = !article.isHasSubscribe
                            val subBtn =
                                thisApply.findViewById<SubscribeButton>(R.id.btn_channel_column_follow)
                            subBtn.isChecked = article.isHasSubscribe
                        }
                        is com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result.Error -> {
                            result.exception.message?.let { NowToastUtils.show(it) }
                        }
                    }
                }
                // These steps do not wait for the coroutine: the avatar load and the count
                // increment run as soon as the request is launched, for example turning 12 into
                // 13.
                val info = MediaInfo.instance(
                    UserManager.userinfo.value?.avatar?.toUrlOrigin(),
                    UserManager.userinfo.value?.thumbnails
                )
                NowImageLoader.getDrawable(
                    context, info,
                    AvatarTarget(SubscribeBinding(adapter, item, article, itemView))
                )
                article.subscribeNum += 1
                val tvFollowNum =
                    thisApply.findViewById<TextView>(R.id.tv_channel_column_follow_num)
                tvFollowNum.text = article.subscribeNum.toString()
            } else {
                // Cancelling is left to the bottom sheet, which runs SubscribeAction on confirm.
                adapter.unsubFrag.value.unsubscribe =
                    SubscribeAction(SubscribeBinding(adapter, item, article, itemView))

                // The sheet from unsubFrag.value gets this column's action and the unsubscribe
                // label before show, so confirming runs SubscribeAction for this row.
                adapter.unsubFrag.value.actionStr = R.string.now_unsubscribe
                // 打开取消订阅弹层
                adapter.unsubFrag.value.show(
                    adapter.fragment.childFragmentManager,
                    "unsub"
                )
            }
        }
    }
}
