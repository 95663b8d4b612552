/*
 * Handles taps on the article comment bar. It logs the tap with the article id and title, using an
 * empty title when the article isn't loaded. Only if vm.checkLogin() returns true does it prepare
 * the shared comment fragment for a top-level comment and show it.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.view.View
import com.brimemex.dls.marble.common.analysis.ANLS

class CommentBarClickHandler(
    private val detailFragment: AllNowArticleDetailFragment
) : (View)-> Unit{
    override fun invoke(view: View) {
            val title = detailFragment.vm.article.value?.title?:""
            ANLS.forceClickClick("articlePage", "bottomPanel", "input", hashMapOf(
                "articleID" to detailFragment.vm.articleId,
                "articleName" to title
            ))
            if (detailFragment.vm.checkLogin()){
                detailFragment.commentFragment.let {
                    // Clears the reply targets so the comment posts against the article itself;
                    // onSubmit passes only the content to sendComment.
                    it.replyUser = null
                    it.rootId = null
                    it.parentId = null
                    it.socialId = detailFragment.vm.articleId
                    it.artitcle = detailFragment.vm.article.value
                    it.onSubmit = {
                        content,_,_,_ -> detailFragment.vm.sendComment(content)
                    }
                    ANLS.modShow(detailFragment.viewLifecycleOwner, "commentInput", *arrayOf("articleID", detailFragment.vm.articleId, "articleName", title))
                    it.show(detailFragment.parentFragmentManager, "")
                }
            }
    }
}
