/*
 * Binds recommended authors for DiscoverFragment into cards. Each card shows the name, and the
 * signature or a default text. It also shows a blurred backdrop and an avatar, both from the same
 * cover image, and a follow button. Tapping the follow button checks login first, then asks the
 * fragment's view model to subscribe or unsubscribe, and flips the button only on success. Tapping
 * the card logs an analytics event, opens the author detail screen and reports the position to
 * itemClickListener. A partial rebind with any payload inverts the item's stored subscription flag
 * and syncs the button.
 */
package com.lordavik.global.app.module.discover.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.AllNowNavHostFragment

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.discover.model.bean.DiscoverEntry
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.dp2pxInSize
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.brimemex.dls.marble.common.analysis.ANLS

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * The fragment supplies the context, the view model for follow actions, and the fragment used for
 * login checks and navigation.
 */
class AuthorAdapter(private val fragment: DiscoverFragment): AllNowAdapter<DiscoverEntry>() {
    override fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int {
        return R.layout.now_discover_item_author
    }

    /**
     * Every item returns view type 0, so all rows share one layout.
     */
    override fun getItemViewType(item: DiscoverEntry): Int {
        return 0
    }

    override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {
        this.itemList?.apply {
            holder.itemView.apply {
                val data = itemList!![position]
                val constraintRoot =
                    findViewById<ConstraintLayout>(R.id.constraint_root)

                // The last card gets no end margin and every other card gets 10dp. With three
                // items, positions 0 and 1 get 10dp and position 2 gets 0. Assigning layoutParams
                // back makes the view apply the changed margin.
                constraintRoot.layoutParams =
                    (constraintRoot.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        if (position == lastIndex) {
                            marginEnd = 0
                        }
                        else {
                            marginEnd = dp2pxInSize(fragment.requireContext(), 10f)
                        }
                    }
                val backAvatar =
                    findViewById<ImageView>(R.id.iv_back_avatar)
                val img_avator =
                    findViewById<ImageView>(R.id.img_avator)
                val titleName = findViewById<TextView>(R.id.title_name)
                val desc = findViewById<TextView>(R.id.desc)
                val btn_plus_out = findViewById<ImageView>(R.id.btn_plus_out)
                titleName.text = data.name
                // A null or empty signature falls back to the default description string;
                // otherwise the signature goes through StringUtils.trimLine.
                if (data.signature.isNullOrEmpty()) {
                    desc.text = ResUtils.getString(R.string.now_author_desc_default)
                } else {
                    desc.text = StringUtils.trimLine(data.signature)
                }
                // The backdrop is the cover image (origin URL plus thumbnails), blurred,
                // color-filtered, center-cropped and rounded, with a 30-second load timeout.
                NowImageLoader.loadImageMedia(
                    fragment.requireContext(),
                    backAvatar,
                    MediaInfo.instance(data.coverImage.toUrlOrigin(), data.thumbnails),
                    option = RequestOptions.bitmapTransform(
                        MultiTransformation(
                            BlurTransformation(25, 5),
                            ColorFilterTransformation(Color.parseColor("#66000000")),
                            CenterCrop(),
                            RoundedCornersTransformation(8, 0)
                        )
                    ).timeout(30000)
                )
                // The avatar loads from the same cover image and thumbnails as the backdrop.
                NowImageLoader.loadAvatar(
                    fragment.requireContext(), img_avator, MediaInfo.instance(
                        data.coverImage.toUrlOrigin(), data.thumbnails
                    )
                )
                // The button's selected state stands for the subscription state and decides which
                // action a tap performs.
                btn_plus_out.setSelected(data.isHasSubscribe)
                val userId = UserManager.userinfo.value?.userId
                // This hides the follow button on the signed-in user's own card, and INVISIBLE
                // keeps its space so the layout does not shift. With no user info, userId is null,
                // the match fails and the button shows.
                if (data.id.toString() == userId) {
                    btn_plus_out.visibility = View.INVISIBLE
                } else {
                    btn_plus_out.visibility = View.VISIBLE
                }
                btn_plus_out.setOnClickListener {
                    // Nothing happens unless UserManager.isAuthed2Login returns true for the
                    // parent fragment, or for this fragment when it has no parent.
                    if (UserManager.isAuthed2Login(fragment.parentFragment ?: fragment)) {
                        if (btn_plus_out.isSelected) {
                            // Selected means already subscribed, so this unsubscribes. The
                            // analytics event is sent whatever the outcome, and the button flips
                            // only when the callback reports true. The item's isHasSubscribe is
                            // left unchanged here.
                            fragment.viewModel.unsubscribe(
                                fragment.parentFragmentManager,
                                data.id.toString(),
                                2,
                            ) {
                                ANLS.forceClickClick("discoverPage", "profileRecommend", "follow",
                                    "userID", data.id.toString(),
                                "userName", data.name, "state", "follow-cancel")
                                if (it) {
                                    btn_plus_out.isSelected = !btn_plus_out.isSelected
                                }
                            }
                        } else {
                            // Not selected means this subscribes, with the same logging and
                            // flip-on-success rule as the unsubscribe branch.
                            fragment.viewModel.subscribe(
                                data.id.toString(),
                                2,
                            ) {
                                ANLS.forceClickClick("discoverPage", "profileRecommend", "follow",
                                    "userID", data.id.toString(),
                                "userName", data.name, "state", "follow-success")
                                if (it) {
                                    btn_plus_out.isSelected = !btn_plus_out.isSelected
                                }
                            }
                        }
                    }
                }

                // A tap anywhere on the card logs the name click and opens the author detail
                // screen for this id with isLoginUser false. It then passes the position to
                // itemClickListener if one is set.
                clickWithTrigger {
                    ANLS.forceClickClick("discoverPage", "profileRecommend", "name",
                        "userID", data.id.toString(),
                        "userName", data.name)
                    // The nav controller is looked up from the parent fragment when there is one,
                    // otherwise from this fragment.
                    val navController = AllNowNavHostFragment.findNavController(
                        fragment.parentFragment ?: fragment
                    )
                    val bundle = Bundle()
                    bundle.putString("id", data.id.toString())
                    bundle.putBoolean("isLoginUser", false)
                    navController.actionStart(R.id.go_author_detail, bundle)
                    itemClickListener?.onClick(position)
                }
            }
        }
    }
    /**
     * A non-empty payload list takes the light path: its contents are not read, the item's
     * isHasSubscribe is inverted and the button's selected state is set to match. Other views are
     * left untouched, so false becomes true and the button shows selected. An empty list does a
     * full bind.
     */
    override fun onBindViewHolder(holder: AllNowViewHolder, position: Int,payloads:MutableList<Any>) {
        if (payloads.isNullOrEmpty()){
            onBindViewHolder(holder, position)
        } else {
            holder.itemView.apply {

                    val data = this@AuthorAdapter.itemList!![position]

                    data.isHasSubscribe = !data.isHasSubscribe
                val btn_plus_out = findViewById<ImageView>(R.id.btn_plus_out)

                btn_plus_out.isSelected = data.isHasSubscribe
            }

        }

    }}
