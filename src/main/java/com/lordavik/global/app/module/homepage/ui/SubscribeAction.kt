/*
 * Unsubscribes the current user from a row's channel. A coroutine on the main dispatcher sends the
 * unsubscribe request; on success it flips isHasSubscribe and syncs the follow button, and on
 * error it shows the exception message as a toast. Meanwhile the user's avatar is removed from the
 * avatar list and the subscriber count is lowered at once.
 */
package com.lordavik.global.app.module.homepage.ui

import android.widget.TextView

import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.lordavik.global.app.utils.AllNowCompositionAvatarView
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SubscribeAction(private val binding: SubscribeBinding) : () -> Unit {
    override fun invoke() {
        GlobalScope.launch(Dispatchers.Main) {
            when (val result = binding.adapter.articleDetailModel.unsubscribe(binding.item.id,
                0)) {
                is Result.Success -> {
                    binding.article.isHasSubscribe = !binding.article.isHasSubscribe
                    binding.itemView.findViewById<SubscribeButton>(R.id.btn_channel_column_follow).isChecked =
                        binding.article.isHasSubscribe
                }
                is Result.Error -> {
                    NowToastUtils.show(result.exception.message)
                }
            }
        }
        // Avatars and count are updated at once, without waiting for the request
        binding.itemView.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list).post {
            (UserManager.userinfo.value)?.userId?.toInt()?.let {
                // Removal is keyed by the same user id that AvatarTarget uses when adding, so the
                // current user's avatar is the one taken out.
                binding.itemView.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list)
                    .removeDrawableById(it)
            }
            binding.itemView.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list)
                .notifyDataChanged()
        }
        // Example: a count of 12 becomes 11, and the label shows 11 before the request returns.
        binding.article.subscribeNum -= 1
        binding.itemView.findViewById<TextView>(R.id.tv_channel_column_follow_num).text =
            binding.article.subscribeNum.toString()
    }
}
