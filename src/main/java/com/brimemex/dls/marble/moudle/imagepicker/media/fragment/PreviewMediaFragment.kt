/*
 * Previews media pages in a ViewPager2 and lets the user upload the current item or leave. Views
 * are wired only after the adapter and its differ are built. The host pushes data through
 * update(), and the fragment answers through the activity cast to PickMediaCallBack. hide, show
 * and isShow toggle the root view's visibility and leave the fragment attached.
 */
package com.brimemex.dls.marble.moudle.imagepicker.media.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.applyDifferSync
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.initDiffer
import com.lordavik.global.app.R
import com.lordavik.global.app.module.imagepicker.media.bean.MediaBean
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.brimemex.dls.marble.moudle.imagepicker.media.adapter.PreviewPickMediaAdapter
import com.brimemex.dls.marble.moudle.imagepicker.media.callback.PickMediaCallBack

import kotlinx.android.synthetic.main.now_preview_media_fragment_layout.*

import java.io.File

class PreviewMediaFragment : Fragment(R.layout.now_preview_media_fragment_layout) {
    lateinit var adapter: PreviewPickMediaAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This order is required: initViews reads the lateinit adapter, so calling it first would
        // throw UninitializedPropertyAccessException.
        loadData(savedInstanceState)
        initViews(view, savedInstanceState)
    }

    fun loadData(savedInstanceState: Bundle?) {
        adapter = PreviewPickMediaAdapter()
        // Items count as the same when their ids match. contentSame is always true, so the differ
        // only sends inserts, removes and moves, never change updates. Each new list is stored in
        // adapter.allMediaList.
        adapter.initDiffer(listOf<MediaBean>())
            .itemSame { item1: MediaBean, item2: MediaBean ->
                item1.id == item2.id
            }
            .contentSame { _: MediaBean, _: MediaBean ->
                true
            }.switchData { data ->
                allMediaList = data as MutableList<MediaBean>
            }
    }

    fun initViews(rootView: View, savedInstanceState: Bundle?) {
        // The host activity must implement PickMediaCallBack, or this cast throws
        // ClassCastException.
        top_bar.img_left.setOnClickListener {
                stopVideo()
                (activity as PickMediaCallBack).exitPreview()
        }
        picker_image_preview_upload.setOnClickListener {
            val allMediaList = adapter.allMediaList
            // The pager's current page indexes the adapter list, so the list must not be empty
            // here.
            val mediaBean = allMediaList[picker_image_preview_viewpager.currentItem]
            if (mediaBean != null) {
                stopVideo()
                // Only files below the upload size limit can be selected
                if (File(mediaBean.path).length() < 200000000) {
                    (activity as PickMediaCallBack).selected(
                        mediaBean
                    )
                } else {
                    NowToastUtils.show(R.string.now_picker_video_upload_big_err, requireContext())
                }
            }
        }
        picker_image_preview_viewpager.adapter = adapter
        picker_image_preview_viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                stopVideo()
                // Starts at -1 until a page is first selected.
                lastPostion = position
            }
        })

    }

    private fun stopVideo() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    var lastPostion: Int = -1
    /**
     * Callable only after the view exists, because it uses the lateinit adapter and the pager
     * view. The list is diffed synchronously, then the pager jumps to position without animation.
     */
    fun update(allMediaList: List<MediaBean>, position: Int) {
        adapter.applyDifferSync(allMediaList)
        picker_image_preview_viewpager.setCurrentItem(position, false)
    }

    val layoutId: Int
        get() = R.layout.now_preview_media_fragment_layout

    fun hide() {
        this.view?.apply { visibility = View.GONE }
    }

    fun show() {
        this.view?.apply { visibility = View.VISIBLE }
    }

    /**
     * False when there is no view, and also when the view is INVISIBLE or GONE.
     */
    val isShow: Boolean
        get() {
            this.view?.apply {
                return visibility == View.VISIBLE
            }
            return false
        }
}
