/*
 * Feeds a ViewPager2 from a fixed fragment list: the page count is the list size, and each
 * position returns the fragment held at that index.
 */
package com.lordavik.global.app.module.notification.view

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class NotificationCenterTabAdapter(fragment: Fragment, list: List<Fragment>) :
    FragmentStateAdapter(fragment) {
    val list = list
    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): Fragment = list[position]
}
