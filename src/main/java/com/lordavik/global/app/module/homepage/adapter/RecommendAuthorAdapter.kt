/*
 * Binds recommended authors for one home channel into cards that show name, signature, avatar and
 * a follow toggle. Each bind sets two click handlers. The follow button logs an analytics event
 * and requires login, then either calls follow directly or opens a bottom sheet whose unsubscribe
 * callback calls unfollow; on success the item's hasFollow flips and the button's selected state
 * follows it. Tapping the card opens the author detail page. When a card attaches, a module-show
 * event is sent, reading the item that onBindViewHolder stored in holder.item, so binding must
 * come first.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.AllNowNavHostFragment
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ArticleDetailModel
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment
import com.lordavik.global.app.module.homepage.model.bean.AuthorVO
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannels
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.android.synthetic.main.now_item_ghn_author_001_item.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RecommendAuthorAdapter(private val mFragment:Fragment, val channelItem: NowHomeChannels) : AllNowAdapter<AuthorVO>() {
    private val articleDetailModel = ArticleDetailModel()
    /**
     * One bottom sheet instance is shared by every card, and each unfollow tap replaces its
     * unsubscribe callback, so the sheet acts on the author tapped last.
     */
    val unsubFrag: Lazy<UnsubscribeBottomFragment> = lazy {UnsubscribeBottomFragment()}
    /**
     * Resolved on first access, which happens in onViewAttachedToWindow, and kept for the
     * adapter's lifetime.
     */
    val parentFragment by lazy {
        mFragment.parentFragment
    }

    override fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int {
        return R.layout.now_item_ghn_author_001_item
    }


    /**
     * Every item returns the same type, so all cards use the one layout from getViewHolderResId.
     */
    override fun getItemViewType(item: AuthorVO): Int {
        return 0
    }


    override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {
        val itemView = holder.itemView
        // When itemList is null, vo is null: no view is rebound and holder.item is set to null.
        val vo = itemList?.get(position)
        vo?.let {
            itemView.tv_author_name.text = it.authorName
            // A null or empty signature shows the fixed placeholder text instead.
            itemView.tv_author_desc.text = if (it.signature.isNullOrEmpty()) "暂无简介" else it.signature

            // Hide the subscribe button on the logged-in user's own card
            itemView.btn_author_item_subscribe.visibleOrGone(
                !UserManager.isAuthedFully() || UserManager.userinfo.value?.userId?.toLong() != it.authorId?.toLong()
            )
            // The selected state mirrors hasFollow, so the button's look follows the follow
            // status.
            itemView.btn_author_item_subscribe.isSelected = it.hasFollow

            // The analytics state is taken from hasFollow before login and the request: with
            // hasFollow false it reports "follow_success" whatever the later outcome.
            itemView.btn_author_item_subscribe.setOnClickListener { _ ->
                ANLS.forceClickClick(
                    "homePage", "profileRecommend", "profile", hashMapOf(
                        "userID" to (it.authorId.orEmpty()),
                        "userName" to (it.authorName.orEmpty()),
                        "sectionID" to channelItem.id,
                        "sectionName" to channelItem.title,
                        "state" to if (!it.hasFollow) "follow_success" else "follow_cancel"
                    )
                )
                // When isAuthed2Login returns false, no follow or unfollow request is made.
                if (UserManager.isAuthed2Login(mFragment)) {
                    if (!it.hasFollow) {
                        // Runs on the Main dispatcher so the result can update the button directly
                        // after the suspend call returns.
                        GlobalScope.launch(Dispatchers.Main) {
                            var ret = articleDetailModel.followAuthor(it.authorId.toString()) // 关注接口
                            when (ret) {
                                is Result.Success -> {
                                    // hasFollow flips only on Success; on Error it stays unchanged
                                    // and a toast shows the exception message, or its string form
                                    // when the message is null.
                                    it.hasFollow = !it.hasFollow
                                    itemView.btn_author_item_subscribe.isSelected = it.hasFollow;
                                }
                                is Result.Error -> {
                                    NowToastUtils.show(ret.exception.message ?: ret.exception.toString())
                                }
                            }
                        }
                    } else {
                        // 取消关注
                        unsubFrag.value.unsubscribe = {
                            GlobalScope.launch(Dispatchers.Main) {
                                var ret = articleDetailModel.unFollowAuthor(it.authorId.toString()) // 取消关注接口
                                when (ret) {
                                    is Result.Success -> {
                                        it.hasFollow = !it.hasFollow
                                        itemView.btn_author_item_subscribe.isSelected = it.hasFollow;
                                    }
                                    is Result.Error -> {
                                        NowToastUtils.show(ret.exception.message ?: ret.exception.toString())
                                    }
                                }
                            }
                        }
                        // The sheet is shown in the fragment's child fragment manager; the request
                        // runs only when the sheet invokes unsubscribe.
                        unsubFrag.value.show(mFragment.childFragmentManager, "unfollow")
                    }
                }
            }
            // The avatar is built from the origin form of the avatar URL together with the
            // thumbnails.
            NowImageLoader.loadAvatar(
                mFragment.requireContext(),
                itemView.item_avatar_author,
                MediaInfo.instance(it.avatar?.toUrlOrigin(), it.thumbnails)
            )
            // The card click logs the same event as the button but without a state field.
            itemView.setOnClickListener { _ ->
                ANLS.forceClickClick(
                    "homePage",
                    "profileRecommend",
                    "profile",
                    hashMapOf(
                        "userID" to it.authorId.orEmpty(),
                        "userName" to it.authorName.orEmpty(),
                        "sectionID" to channelItem.id,
                        "sectionName" to channelItem.title
                    )
                )
                // Passes the author id under the key "id"; a null authorId becomes an empty
                // string.
                AllNowNavHostFragment.findNavController(mFragment).actionStart(
                    R.id.go_author_detail,
                    bundleOf("id" to it.authorId.orEmpty()))
            }
        }
        holder.item = vo
    }

    override fun onViewAttachedToWindow(holder: AllNowViewHolder) {
        // Relies on holder.item having been set to an AuthorVO by onBindViewHolder; a null item
        // makes this cast throw outside the try block.
        val authorItem = holder.item as AuthorVO
        try {

            // The !! throws when mFragment has no parent fragment; the catch prints the trace and
            // attachment still continues.
            ANLS.modShow(
                parentFragment!!.viewLifecycleOwner,
                "profileRecommend",
                "userID",
                authorItem.authorId.orEmpty(),
                "userName",
                authorItem.authorName.orEmpty(),
                "sectionID",
                channelItem.id.toString(),
                "sectionName",
                channelItem.title
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Called after the event attempt whether or not it succeeded.
        super.onViewAttachedToWindow(holder)
    }
}
