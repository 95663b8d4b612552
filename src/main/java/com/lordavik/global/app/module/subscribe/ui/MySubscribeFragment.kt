/*
 * Shows a three-page tab screen, with column, topic and author tabs, each a SubscribeTypeFragment
 * created with its tab index. The page and title lists are filled in parallel, given to a
 * ViewPager adapter, and the tab strip is then linked to that pager. The back icon pops the
 * navigation back stack.
 */
package com.lordavik.global.app.module.subscribe.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.ui.adapter.TabFragmentPagerAdapter
import com.lordavik.global.app.module.support.utils.findNowNavController

class MySubscribeFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_fragment_my_subscribe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returns to whatever destination sits below this one on the navigation back stack.
        requireView().findViewById<ImageView>(R.id.img_mySubscribe_back).setOnClickListener {
            findNowNavController().popBackStack()
        }

        // Built in step with titleIds, so index i of both lists describes the same tab.
        val fragments = mutableListOf<Fragment>()
        val titleIds = mutableListOf<String>()

        // Tab 0: column, tab 1: topic, tab 2: author
        val lst = 0 until 3

        lst.forEach {
            when (it) {
                0 -> {
                    titleIds.add(ResUtils.getString(R.string.now_column))
                }
                1 -> {
                    titleIds.add(ResUtils.getString(R.string.now_topic))
                }
                2 -> {
                    titleIds.add(ResUtils.getString(R.string.now_author))
                }
                else -> {
                    titleIds.add("")
                }
            }

            // Index 0 is column, 1 is topic and 2 is author, matching the title added just above.
            fragments.add(SubscribeTypeFragment.newInstance(it))
        }

        // Uses childFragmentManager because the pages live inside this fragment.
        requireView().findViewById<ViewPager>(R.id.vp_mySubscribe).adapter =
            TabFragmentPagerAdapter(childFragmentManager, fragments, titleIds)

        requireView().findViewById<XTabLayout>(R.id.tabLayout_mySubscribe)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp_mySubscribe))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
