/*
 * Gives each tab that TabLayoutMediator configures its own custom view. The view is inflated and
 * attached to the tab, then recorded in the fragment's tabViews list. It receives the title for
 * the tab's position, and its count label gets a font loaded from the app assets.
 */
package com.lordavik.global.app.module.author.ui

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.TextView
import com.lordavik.global.app.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class AuthorTabConfigurator(
    private val titles: List<CharSequence>,
    private val fragment: AuthorDetailFragment
) : TabLayoutMediator.TabConfigurationStrategy {
    @SuppressLint("InflateParams")
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The view is inflated with no parent, which is why the InflateParams lint warning is
        // suppressed.
        val customTabView =
            LayoutInflater.from(fragment.requireContext())
                .inflate(R.layout.now_comments_custom_tab, null, false)

        tab.customView = customTabView

        // The fragment keeps these views so it can reach each tab's labels later.
        fragment.tabViews.add(customTabView)
        // titles needs an entry for every position the mediator configures, or this index lookup
        // throws.
        customTabView.findViewById<TextView>(R.id.tv).text =
            titles[position]
        customTabView.findViewById<TextView>(R.id.tv_count).typeface =
            Typeface.createFromAsset(
                fragment.requireContext().assets,
                "fonts/DIN_Alternate_Bold.ttf"
            )

    }
}
