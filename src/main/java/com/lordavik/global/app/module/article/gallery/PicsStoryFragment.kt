/*
 * Shows a full-screen dialog gallery of MediaInfo images passed as a Parcelable array argument.
 * Taps on the pager, on any photo and on a hide area all flip one ToggleButton. Its checked state
 * runs an animator that slides the description away, and it hides the title group. A page
 * callback, registered in onViewCreated and removed in onDestroyView, keeps the page counter and
 * the description in step with the selected item.
 */
package com.lordavik.global.app.module.article.gallery

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.support.ui.ScrollViewNoTopFade
import com.lordavik.global.app.module.support.utils.clickWithTrigger

class PicsStoryFragment : DialogFragment() {
    
    /**
     * Filled in onViewCreated; pageCallback reads it by position and falls back to an empty
     * description when it is null or the index is out of range.
     */
    var mediaList: Array<MediaInfo>? = null

    companion object {
        /**
         * The images travel in the arguments Bundle under the "imgs" key, which onViewCreated
         * reads back.
         */
        fun newInstance(imgs: Array<MediaInfo>): PicsStoryFragment {
            val args = Bundle()
            args.putParcelableArray("imgs", imgs)
            val fragment = PicsStoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NowFullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {        
        return inflater.inflate(R.layout.now_activity_article_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        WindowUtils.setStatusBarColor(requireActivity().window, Color.TRANSPARENT)

        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The fraction runs from 0 to 1. At 1, the description area is one screen height down and
        // fully transparent, and the show-description button is opaque. At 0.5, both alphas are
        // 0.5 and the area is half a screen down.
        val vAnim = ValueAnimator.ofFloat(0f, 1f).also {
            it.addUpdateListener {
                val value = it.animatedValue as Float
                view.findViewById<ScrollViewNoTopFade>(R.id.scroll_desc).translationY = value * ResUtils.getScreenHeight()
                view.findViewById<ScrollViewNoTopFade>(R.id.scroll_desc).alpha = 1 - value
                view.findViewById<ImageView>(R.id.btn_show_desc).alpha = value
            }
        }

        // Checked means the description is collapsed: start plays the animator forward, and
        // reverse plays it back toward 0.
        view.findViewById<ToggleButton>(R.id.btn_expand_desc).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked) {
                vAnim.start()
            }else {
                vAnim.reverse()
            }
            // The show-description button appears only while collapsed and only when the current
            // description has non-whitespace text.
            view.findViewById<ImageView>(R.id.btn_show_desc).visibleOrGone(isChecked && view.findViewById<TextView>(R.id.desc).text.trim().isNotEmpty())
            view.findViewById<Group>(R.id.group_title).visibleOrGone(!isChecked)
        }

        // The pager, the click_hide view and photo taps all flip the same toggle, so each of them
        // goes through the listener above.
        view.findViewById<ViewPager2>(R.id.vp).clickWithTrigger {
            view.findViewById<ToggleButton>(R.id.btn_expand_desc).toggle()
        }
        view.findViewById<View>(R.id.click_hide).clickWithTrigger {
            view.findViewById<ToggleButton>(R.id.btn_expand_desc).toggle()
        }
        // Setting isChecked to false, rather than toggling, means this button can only bring the
        // description back.
        view.findViewById<ImageView>(R.id.btn_show_desc).clickWithTrigger {
            view.findViewById<ToggleButton>(R.id.btn_expand_desc).isChecked = false
        }


        val adapter = PicsStoryAdapter()
        view.findViewById<ViewPager2>(R.id.vp).adapter = adapter

        // Entries that are not MediaInfo are dropped, and a missing argument gives an empty
        // gallery.
        mediaList = (arguments?.getParcelableArray("imgs") ?: emptyArray<Parcelable>()).filterIsInstance<MediaInfo>().toTypedArray()
        val maxWidth = ResUtils.getScreenWidth()

        mediaList?.forEach {
            adapter.datas.add(it)
        }
        adapter.onTap = {
            view.findViewById<ToggleButton>(R.id.btn_expand_desc).toggle()
        }
        val maxHeight = ResUtils.dp2pxInOffset(320f)
        view.findViewById<ScrollViewNoTopFade>(R.id.scroll_desc).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->  })
        // Needed because datas was filled directly, which the adapter does not report by itself.
        adapter.notifyDataSetChanged()

        view.findViewById<ViewPager2>(R.id.vp).registerOnPageChangeCallback(pageCallback)

        view.findViewById<TextView>(R.id.tv_num_pics_total).text = " / ${adapter.datas.size}"

        view.findViewById<TextView>(R.id.desc)?.let { desc ->
            desc.text = mediaList?.getOrNull(0)?.mediaDesc?: ""
        }
    }

    val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        // Positions start at zero, so the counter shows position plus one; for example, 0 is shown
        // as "1" before " / N".
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            view?.findViewById<TextView>(R.id.tv_num_pics_cur)?.let {
                it.text = (position + 1).toString()
            }
            view?.findViewById<TextView>(R.id.desc)?.let { desc ->
                desc.text = mediaList?.getOrNull(position)?.mediaDesc?: ""
            }
            // Applies the same rule as the toggle listener, checked against the newly selected
            // page's description.
            view?.findViewById<ImageView>(R.id.btn_show_desc)?.let { btn ->
                btn.visibleOrGone(view?.findViewById<ToggleButton>(R.id.btn_expand_desc)?.isChecked == true && view?.findViewById<TextView>(R.id.desc)?.text?.trim()?.isNotEmpty() == true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        view?.findViewById<ViewPager2>(R.id.vp)?.unregisterOnPageChangeCallback(pageCallback)
    }
}
