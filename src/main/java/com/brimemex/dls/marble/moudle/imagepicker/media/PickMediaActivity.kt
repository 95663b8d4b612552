/*
 * Shows device media in a four-column grid and overlays a preview fragment when an item is tapped.
 * onCreate reads the PickMedia options from the launching intent and wires LiveData observers on
 * PickMediaViewModel. It then builds the grid and asks the view model to load media. Loaded lists
 * are handed to the adapter, and the state flag toggles the no-data message. A back press first
 * closes an open preview before it leaves the screen.
 */
package com.brimemex.dls.marble.moudle.imagepicker.media

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.lordavik.global.app.R
import com.lordavik.global.app.module.imagepicker.media.bean.MediaBean
import com.lordavik.global.app.module.imagepicker.media.bean.PickMedia
import com.brimemex.dls.marble.moudle.imagepicker.media.adapter.PickMediaAdapter
import com.brimemex.dls.marble.moudle.imagepicker.media.callback.PickMediaCallBack
import com.brimemex.dls.marble.moudle.imagepicker.media.fragment.PreviewMediaFragment
import com.brimemex.dls.marble.moudle.imagepicker.media.task.MediaTask
import com.brimemex.dls.marble.moudle.imagepicker.media.view.PickMediaItemDecoration
import com.brimemex.dls.marble.moudle.imagepicker.media.viewmodel.PickMediaViewModel

import kotlinx.android.synthetic.main.now_pick_media_activity.*

class PickMediaActivity : AppCompatActivity(), PickMediaCallBack {

    private lateinit var previewFragment: PreviewMediaFragment
    lateinit var viewModel: PickMediaViewModel
    lateinit var adapter: PickMediaAdapter
    private var isloading = false;
    private lateinit var pickMedia: PickMedia
    private var mediaTask: MediaTask? = MediaTask()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewID())
        // the view model has to exist before initViews starts loading media
        initDatas(savedInstanceState)
        initViews(savedInstanceState)
    }

    fun initDatas(savedInstanceState: Bundle?) {
        // The launching intent must carry this extra, which PickMediaHelper.start puts under the
        // same key; without it, the non-null cast throws.
        pickMedia = intent.getSerializableExtra("PickMedia") as PickMedia
        viewModel = ViewModelProviders.of(this).get(PickMediaViewModel::class.java)
        // The observers use adapter, which is only assigned later in initViews; loading is started
        // at the very end of initViews.
        viewModel.allMediaLiveData.observe(this, Observer {
            it?.let {
                adapter.loadFirstData(it)
            }
        })
        viewModel.state.observe(this, Observer {
            it?.let {
                // A true state hides the no-data text, and false shows it.
                tv_no_data.visibility =
                    if (it) View.GONE else View.VISIBLE
            }
        })
    }

    fun initViews(savedInstanceState: Bundle?) {
        // The preview fragment comes from the layout and starts hidden, so the grid is what the
        // user sees first.
        previewFragment =
            supportFragmentManager.findFragmentById(R.id.fl_fragmentContainer) as PreviewMediaFragment
        previewFragment.hide()
        recycler_view.layoutManager = GridLayoutManager(this, 4)
        recycler_view.addItemDecoration(PickMediaItemDecoration())
        adapter = PickMediaAdapter()
        // A tapped item passes the full media list and its position to the preview, which is then
        // revealed over the grid.
        adapter.itemClick = { allMediaList, position ->
            (supportFragmentManager.findFragmentById(R.id.fl_fragmentContainer) as PreviewMediaFragment).update(
                allMediaList, position
            )
            previewFragment.show()
        }
        recycler_view.adapter = adapter
        // Results arrive later through allMediaLiveData, which is observed in initDatas.
        viewModel.getAllMediaVideo()
    }

    override fun selected(mediaBean: MediaBean) {

    }

    // Called by the preview to close itself; the activity stays open.
    override fun exitPreview() {
        previewFragment.hide()
    }

    override fun onBackPressed() {
        if (isloading) {
            (mediaTask?.call)?.cancel()
            super.onBackPressed()
            return
        }
        // With a preview open, back only hides it, and a second back leaves the activity.
        if (previewFragment.isShow) {
            exitPreview()
        } else {
            super.onBackPressed()
        }
    }

    fun getContentViewID(): Int {
        return R.layout.now_pick_media_activity
    }

    fun getTopbarID(): Int {
        return R.id.top_bar
    }
}
