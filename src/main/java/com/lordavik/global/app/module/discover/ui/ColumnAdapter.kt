/*
 * Binds discover-page column cards from a list of DiscoverEntry items: each card shows the column
 * name, a follower count and a tinted, rounded cover, and opens the column detail page when
 * tapped. A full bind sets every view, while a bind with payloads only adjusts the follower count
 * of the existing card. The tap handler passes the position to itemClickListener, which is how a
 * listener such as ColumnItemClickListener learns which column was opened.
 */
package com.lordavik.global.app.module.discover.ui

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.navigation.fragment.AllNowNavHostFragment

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.discover.model.bean.DiscoverEntry
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.dp2pxInSize
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.utils.TypefaceUtil
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.brimemex.dls.marble.common.analysis.ANLS

import jp.wasabeef.glide.transformations.ColorFilterTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class ColumnAdapter(
    private val fragment: DiscoverFragment,
) : AllNowAdapter<DiscoverEntry>() {
    /**
     * There is a single layout, so every item uses view type 0.
     */
    override fun getItemViewType(item: DiscoverEntry): Int {
        return 0
    }

    override fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int {
        return R.layout.now_discover_item_column_museum
    }

    /**
     * Does nothing while itemList is null; position must be a valid index into itemList.
     */
    override fun onBindViewHolder(vh: AllNowViewHolder, position: Int) {
        itemList?.also {
            val cardView = vh.itemView
            val data = it[position]
            cardView.findViewById<ConstraintLayout>(R.id.constraint_root).updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // The last card gets no end margin so the row ends flush, and every other card
                // gets a 10 dp gap; three cards get 10, 10 and 0.
                if (position == it.lastIndex) {
                    marginEnd = 0
                } else {
                    marginEnd = dp2pxInSize(fragment.requireContext(), 10f)
                }
            }
            val imgCover = cardView.findViewById<ImageView>(R.id.img_cover)
            val txtTitle = cardView.findViewById<TextView>(R.id.txt_title)
            val txtFollowCount = cardView.findViewById<TextView>(R.id.tv_followCount)
            txtTitle.setText(data.name)
            // The label is formatted from now_discover_follow with subscribeNum and passed through
            // numberAsDIN before it is shown.
            txtFollowCount.text = TypefaceUtil.numberAsDIN(
                fragment.requireContext(),
                ResUtils.getString(R.string.now_discover_follow, data.subscribeNum)
            )
            // The cover URL goes through toUrlOrigin and is paired with the thumbnails. Glide
            // applies the color filter, then the center crop, then a corner radius of 8 with no
            // margin on all corners. The request has a 30 000 ms timeout.
            NowImageLoader.loadImageMedia(
                fragment.requireContext(),
                imgCover,
                MediaInfo.instance(data.coverImage.toUrlOrigin(), data.thumbnails),
                placeHolder = R.color.now_allNow_back,
                option = RequestOptions.bitmapTransform(
                    MultiTransformation(
                        ColorFilterTransformation(Color.parseColor("#66000000")),
                        CenterCrop(),
                        RoundedCornersTransformation(8, 0, RoundedCornersTransformation.CornerType.ALL)
                    )
                ).timeout(30_000)
            )

            cardView.clickWithTrigger {
                ANLS.forceClickClick(
                    "discoverPage",
                    "column",
                    "name",
                    "columnID",
                    data.id.toString(),
                    "columnName",
                    data.name
                )
                // Uses the parent fragment's nav controller when the fragment is nested, otherwise
                // its own, and sends the column id as a String.
                AllNowNavHostFragment.findNavController(fragment.parentFragment ?: fragment).actionStart(R.id.go_column_detail, bundleOf(
                    "id" to data.id.toString()
                ))
                // Called after navigation has started, with the position this card was bound at.
                itemClickListener?.onClick(position)
            }
        }
    }

    override fun onBindViewHolder(
        vh: AllNowViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(vh, position)
            return
        }

        val cardView = vh.itemView
        // Only the first payload is read, and it must be an Int or the cast throws.
        val change = payloads[0] as Int
        // The entry itself is changed, so a later full bind shows the same count. With
        // subscribeNum 12, payload 1 gives 13 and payload -1 gives 11. itemList must be non-null
        // here.
        itemList?.get(position)!!.let {
            // A positive payload means a new follower, anything else one less
            if (change > 0) {
                it.subscribeNum++
            } else {
                it.subscribeNum--
            }
            val txtFollowCount = cardView.findViewById<TextView>(R.id.tv_followCount)
            txtFollowCount.text = TypefaceUtil.numberAsDIN(
                fragment.requireContext(),
                ResUtils.getString(R.string.now_discover_follow, it.subscribeNum)
            )
        }


    }

}
