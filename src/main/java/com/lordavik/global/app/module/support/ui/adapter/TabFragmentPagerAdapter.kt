/*
 * Serves a fixed list of fragments and matching tab titles to a ViewPager, keeping only the
 * current page resumed. Both lists are copied at construction, and titles are looked up by the
 * same position as fragments, so titles needs at least as many entries.
 */
package com.lordavik.global.app.module.support.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabFragmentPagerAdapter<F: Fragment>(private val manager: FragmentManager, list: List<F>, titles: List<CharSequence>)
    : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var mFragmentList: List<F> = ArrayList(list)
    private var mTitles: List<CharSequence> = ArrayList(titles)

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItem(position: Int): F {
        return mFragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitles[position]
    }

}
