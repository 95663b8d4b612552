/*
 * Collapses the author description when its collapse button is tapped.
 */
package com.lordavik.global.app.module.author.ui

import android.widget.TextView
import com.bratelor.dls.marble.baseui.view.ExpandableTextView2
import com.lordavik.global.app.R

internal class CollapseDescAction(
        private val observer: AuthorBindObserver
): (TextView) -> Unit {
    /**
     * The tapped view is ignored. The description is looked up in the observer's root view.
     */
    override fun invoke(view: TextView) {
        observer.rootView.findViewById<ExpandableTextView2>(R.id.tv_author_desc)
                .collapse(true)
    }
}
