/*
 * Feeds a ViewPager2 from a fixed fragment list: the page count is the list size, position 0 gets
 * list[0], and every other position gets list[1].
 */
package com.lordavik.global.app.module.author.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class AuthorTabAdapter(fragment: Fragment, val list: List<Fragment>) :
    FragmentStateAdapter(fragment) {


    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) {
            list[0]
        } else {
            list[1]
        }
    }
}
