/*
 * The view is a bare RecyclerView built in code, and its adapter is filled once, synchronously,
 * from the media store when the view is created. The host activity's Intent supplies the
 * multi-select flag and limit. The activity itself becomes the click listener only if it
 * implements OnPhotoSelectClickListener; otherwise the adapter gets null.
 */
package com.lordavik.global.app.module.imagepicker.fragment

import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.dls.marble.moudle.imagepicker.adapter.PhotoAdapter
import com.lordavik.global.app.module.imagepicker.bean.PhotoInfo

/**
 * The album grid: every picture of the media store, newest first, four to a row. The selection
 * mode comes from the hosting activity's extras, which also gets the clicks.
 */
class PickerImageFragment : Fragment() {
    interface OnPhotoSelectClickListener {
        fun onCamera()
        fun onPhotoSelectClick(photo: PhotoInfo)
        fun onPhotoSingleClick(photos: List<PhotoInfo>, position: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(context, 4)
            val extras = requireActivity().intent
            // Without these extras the grid is single-select, with a limit of 9.
            adapter = PhotoAdapter(0, extras.getBooleanExtra("muti_select_mode", false),
                extras.getIntExtra("muti_select_size_limit", 9), activity as? OnPhotoSelectClickListener)
                .also { it.list = queryPhotos() }
        }

    /**
     * Runs on the calling thread, which here is the main thread. A null cursor gives an empty
     * list, and use closes the cursor even if reading throws.
     */
    private fun queryPhotos(): List<PhotoInfo> {
        val photos = ArrayList<PhotoInfo>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        requireContext().contentResolver.query(uri, arrayOf(MediaStore.Images.Media._ID), null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            // Each picture's content uri is the collection uri with its _ID appended, the same
            // form ContentUris.withAppendedId builds. None of these entries is marked as the
            // camera tile.
            while (it.moveToNext()) photos.add(PhotoInfo("$uri/${it.getLong(0)}", false))
        }
        return photos
    }
}
