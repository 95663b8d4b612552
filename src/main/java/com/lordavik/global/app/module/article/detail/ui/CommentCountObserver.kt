/*
 * Shows a Long comment count in the comment count text view, formatted through toShortNum with
 * false as its argument, on each LiveData change.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.toShortNum

class CommentCountObserver(
    private val rootView: View
) : Observer<Long> {
    override fun onChanged(l: Long) {
        rootView.findViewById<TextView>(R.id.tv_comment_count).apply {
            this.text = l.toShortNum(false)
        }
    }
}
