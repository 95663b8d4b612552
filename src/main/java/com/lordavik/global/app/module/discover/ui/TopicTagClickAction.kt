/*
 * Handles a tap on a topic tag: logs an analytics click, opens the tag detail page with the entry
 * id as a String, then passes the adapter's recyclerView to the fragment's getPositionAndOffset.
 */
package com.lordavik.global.app.module.discover.ui

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.AllNowNavHostFragment

import com.lordavik.global.app.R
import com.lordavik.global.app.module.discover.model.bean.DiscoverEntry
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.brimemex.dls.marble.common.analysis.ANLS

class TopicTagClickAction(
    private val entry: DiscoverEntry,
    private val adapter: DiscoverTopicAdapter,
    private val holder: AllNowViewHolder,
    private val position: Int
): (View) -> Unit {

    override fun invoke(view: View) {
        ANLS.forceClickClick("discoverPage", "tagRecommend", "name", "tagID", entry.id.toString(), "tagName", entry.name)
        // Uses the parent fragment's nav controller when there is one, otherwise the fragment's
        // own.
        AllNowNavHostFragment.findNavController(adapter.fragment.parentFragment ?: adapter.fragment).actionStart(R.id.go_tag_detail, bundleOf(
            "id" to entry.id.toString()
        ))
        (adapter.fragment).getPositionAndOffset(adapter.recyclerView)
    }

}
