/*
 * Reuses the column subscriber list for a tag's subscribers by reporting that it is not a column
 * page.
 */
package com.lordavik.global.app.module.author.ui

class TagSubscriberListFragment : ColumnSubscriberListFragment() {
    override fun isColumnPage(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
