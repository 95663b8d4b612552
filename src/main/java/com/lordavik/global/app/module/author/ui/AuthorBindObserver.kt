/*
 * Fills the author header from each emitted author. A cancelled account only inflates the
 * cancellation stub and stops. Otherwise it loads both avatars, writes the name to the header and
 * the top bar, shows or hides the brief, sets the subscribe buttons, and hides the loading view.
 * Last, it installs new action objects on the article and comment fragments. Each action keeps
 * this observer so it can reach the fragment's view model and router when clicked.
 */
package com.lordavik.global.app.module.author.ui

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.view.ExpandableTextView2
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.support.utils.DefaultAvatarUtils
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.bumptech.glide.Glide

/** Binds the observed [IAuthor] to the author detail views
 *  and sets up the click handlers of the article and comment lists
 */
internal class AuthorBindObserver(
        val fragment: AuthorDetailFragment,
        val rootView: View
): Observer<IAuthor> {
    override fun onChanged(author: IAuthor) {
        // Returning here also skips the list callbacks set at the end, so this call installs no
        // click actions.
        if (author.isAccountCancellation()) {
            val stub = rootView.findViewById<ViewStub>(R.id.stub_cancellation)
            stub.inflate()
            return
        }
        rootView.findViewById<ImageView>(R.id.img_share).visibleOrGone(true)
        Glide.with(fragment)
                .load(DefaultAvatarUtils.randomAvatarPlaceHolder(author.id))
                .circleCrop()
        fragment.requireContext().also {
            // The header avatar and the top bar avatar are both loaded from the same avatar media.
            NowImageLoader.loadAvatar(it, rootView.findViewById(R.id.avatar_author), author.avatarMedia())
            NowImageLoader.loadAvatar(it, rootView.findViewById(R.id.avatar_topbar), author.avatarMedia())
        }
        rootView.findViewById<TextView>(R.id.tv_author_name).text = author.name
        rootView.findViewById<TextView>(R.id.tv_author_name).ellipsize
        rootView.findViewById<TextView>(R.id.tv_topbar_title).text = author.name
        // With no brief, the brief view is gone and the name's bottom is constrained to the
        // avatar's bottom inside cl_author_title.
        if (author.summary.isNullOrEmpty()) {
            rootView.findViewById<TextView>(R.id.tv_author_brief).visibility = View.GONE
            val nameLayout = rootView.findViewById<ConstraintLayout>(R.id.cl_author_title)
            val set = ConstraintSet()
            set.clone(nameLayout)
            set.connect(rootView.findViewById<TextView>(R.id.tv_author_name).id,
                    ConstraintSet.BOTTOM, rootView.findViewById<ImageView>(R.id.avatar_author).id ,
                    ConstraintSet.BOTTOM)
            set.applyTo(nameLayout)
        }else {
            rootView.findViewById<TextView>(R.id.tv_author_brief).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tv_author_brief).text = author.summary
        }

        // The description view starts hidden. Its collapse button calls CollapseDescAction, which
        // finds the view again by ID.
        rootView.findViewById<TextView>(R.id.btn_collapse).clickWithTrigger(block = CollapseDescAction(this))
        val descView = rootView.findViewById<ExpandableTextView2>(R.id.tv_author_desc)
        descView.visibleOrGone(false)
        // Subscribe state is written only when fragment.isLoginUser is false. The header and top
        // bar buttons both get the same subscribed flag.
        if (!fragment.isLoginUser) {
            rootView.findViewById<SubscribeButton>(R.id.cb_column_subscribe).isChecked = author.subscribed
            rootView.findViewById<SubscribeButton>(R.id.topbar_sub).isChecked = author.subscribed
        }
        rootView.findViewById<View>(R.id.loading_view).visibleOrGone(false) // hide loading view

        // These actions are created again on every emission. They read the view model and router
        // through this observer when clicked, not when they are created.
        fragment.articlesFrag.value.articleClick = ArticleClickAction(this)
        fragment.commentFrag.value.onLikeClick = LikeCommentAction(this)
        fragment.commentFrag.value.onComentClick = CommentClickAction(this)
        fragment.commentFrag.value.articleClick = CommentArticleClickAction(this)
    }
}
