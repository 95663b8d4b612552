/*
 * Handles a tap on a topic's subscribe button. Once the login check passes, it toggles the
 * subscription through the fragment's view model. Only when the request reports success does it
 * flip the button and update the follower count on screen. The button's selected state means
 * "already subscribed" and decides whether the unsubscribe path or the subscribe path runs. Each
 * path first logs an analytics click with the matching state.
 */
package com.lordavik.global.app.module.discover.ui

import android.widget.ImageView
import android.widget.TextView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.discover.model.bean.DiscoverEntry
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.lordavik.global.app.utils.TypefaceUtil
import com.brimemex.dls.marble.common.analysis.ANLS

class TopicSubscribeAction(
    private val btnSub: ImageView,
    private val entry: DiscoverEntry,
    private val followCountView: TextView,
    private val adapter: DiscoverTopicAdapter,
    private val holder: AllNowViewHolder,
    private val position: Int
) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        // Nothing happens unless isAuthed2Login returns true, given the parent fragment or else
        // the fragment itself.
        if (UserManager.isAuthed2Login(adapter.fragment.parentFragment ?: adapter.fragment)) {
            if (btnSub.isSelected) {
                ANLS.forceClickClick("discoverPage", "tagRecommend", "subscribe", "tagID", entry.id.toString(), "tagName", entry.name, "state", "subscribe-cancel")
                adapter.fragment.viewModel
                    .unsubscribe(
                        adapter.fragment.parentFragmentManager,
                        "${entry.id}",
                        1
                    ) {
                        // On a false result the button and the count stay as they were.
                        if (it) {
                            btnSub.isSelected = !btnSub.isSelected
                            // The pre-decrement updates entry.subscribeNum before formatting, so 5
                            // becomes 4 both in the entry and on screen.
                            followCountView.text = TypefaceUtil.numberAsDIN(
                                adapter.fragment.requireContext(),
                                ResUtils.getString(R.string.now_discover_follow, --entry.subscribeNum)
                            )
                        }

                    }
            } else {
                ANLS.forceClickClick("discoverPage", "tagRecommend", "subscribe", "tagID", entry.id.toString(), "tagName", entry.name, "state", "subscribe-success")
                adapter.fragment.viewModel
                    .subscribe("${entry.id}", 1) {
                        if (it) {
                            // This mirrors the unsubscribe path with an increment, so a count of 5
                            // becomes 6.
                            btnSub.isSelected = !btnSub.isSelected
                            followCountView.text = TypefaceUtil.numberAsDIN(
                                adapter.fragment.requireContext(),
                                ResUtils.getString(R.string.now_discover_follow, ++entry.subscribeNum)
                            )
                        }

                    }
            }
        }
    }
}
