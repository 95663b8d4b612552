/*
 * Binds a grid of photo cells for an image picker and keeps a running count of how many photos are
 * chosen. Each cell is sized to a quarter of the screen width. In multi mode, a camera entry shows
 * a camera button that calls the listener's onCamera. Every other entry shows its photo with a
 * tappable select area that flips the PhotoInfo choose flag while keeping the count within
 * maxSelectSize. After a change, the item is rebound through notifyItemChanged and then reported
 * to the listener, and a tap anywhere else on the cell asks the listener to open the photo.
 */
package com.brimemex.dls.marble.moudle.imagepicker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.lordavik.global.app.R
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter
import com.lordavik.global.app.module.imagepicker.bean.PhotoInfo
import com.lordavik.global.app.module.imagepicker.fragment.PickerImageFragment
import com.lordavik.global.app.module.imagepicker.loader.PickerImageLoader

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.now_nim_picker_photo_grid_item.*

class PhotoAdapter(
    private var hasSelect: Int,
    private var isMutiMode: Boolean,
    private var maxSelectSize: Int,
    var onPhotoSelectClickListener: PickerImageFragment.OnPhotoSelectClickListener?
) : RecyclerAdapter<PhotoAdapter.PhotoViewHolder>() {

    // This is a plain var, so assigning a new list does not notify the adapter; the caller has to
    // refresh it afterwards.
    var list: List<PhotoInfo> = ArrayList()

    // Computed once at construction: a 1080 px wide screen gives 270 px cells and a 135 px select
    // area.
    val width: Int = (ResUtils.getScreenWidth() / 4)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        return PhotoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.now_nim_picker_photo_grid_item, parent, false));
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: PhotoViewHolder, position: Int) {
        val layoutParams: ViewGroup.LayoutParams = viewHolder.picker_photo_grid_item_img.getLayoutParams()
        layoutParams.width = width;
        layoutParams.height = width;
        val photoInfo: PhotoInfo = list[position]
        // Camera entries get the camera button only in multi mode; in single mode they fall
        // through and are bound like any other photo.
        if (isMutiMode && photoInfo.isCamera()) {
            //显示相机按钮
            viewHolder.picker_photo_grid_item_camera.setLayoutParams(layoutParams);
            viewHolder.picker_photo_grid_item_camera.setVisibility(View.VISIBLE);
            viewHolder.picker_photo_grid_item_camera.setOnClickListener { onPhotoSelectClickListener?.onCamera() };
        } else {
            //显示图片
            viewHolder.picker_photo_grid_item_camera.setVisibility(View.GONE);

            if (isMutiMode) {
                viewHolder.picker_photo_grid_item_select_hotpot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.picker_photo_grid_item_select_hotpot.setVisibility(View.GONE);
            }

            // The select area is half the cell size on each side.
            val paramsSelect: ViewGroup.LayoutParams = viewHolder.picker_photo_grid_item_select_hotpot.getLayoutParams()
            paramsSelect.width = width / 2;
            paramsSelect.height = width / 2;
            viewHolder.picker_photo_grid_item_select_hotpot.setLayoutParams(paramsSelect);

            viewHolder.picker_photo_grid_item_img.setLayoutParams(layoutParams);
            viewHolder.picker_photo_grid_item_select_hotpot.setOnClickListener {
                // Unchoosing always succeeds and decrements the count. Choosing is refused with a
                // toast once the count reaches the limit: with maxSelectSize 9 and hasSelect 9,
                // the tap changes nothing and the listener is not called.
                if (photoInfo.isChoose()) {
                    photoInfo.setChoose(false)
                    hasSelect--
                } else {
                    if (hasSelect >= maxSelectSize) {
                        Toast.makeText(viewHolder.containerView.context,
                            String.format(
                                viewHolder.containerView.context.resources.getString(R.string.now_picker_image_exceed_max_image_select),
                                maxSelectSize
                            ), Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                    photoInfo.setChoose(true)
                    hasSelect++
                }
                // Rebinding the item redraws its icon from the flag just set, before the listener
                // is told about the change.
                notifyItemChanged(position)
                onPhotoSelectClickListener?.onPhotoSelectClick(photoInfo)
            }
            //更新
            if (list[position].isChoose()) {
                viewHolder.picker_photo_grid_item_select.setImageResource(R.drawable.now_nim_picker_image_selected);
            } else {
                viewHolder.picker_photo_grid_item_select.setImageResource(R.drawable.now_nim_picker_image_normal);
            }
            //点击放大
            viewHolder.containerView.setOnClickListener(View.OnClickListener {
                onPhotoSelectClickListener?.onPhotoSingleClick(list, position);
            });
            // The placeholder drawable is shown in the image view while the photo loads.
            PickerImageLoader.display(photoInfo, viewHolder.picker_photo_grid_item_img, R.drawable.now_default_img_small);
        }
    }

    // Overwrites the running count that select-area taps compare against maxSelectSize; the
    // existing choose flags in list are left as they are.
    fun updateSelectNum(hasSelectNum: Int) {
        hasSelect = hasSelectNum
    }


    // LayoutContainer lets the synthetic view accessors used in onBindViewHolder resolve against
    // containerView.
    class PhotoViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
    }
}
