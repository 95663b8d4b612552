/*
 * Drives the article top bar from a ValueAnimator. Each frame sets the bar's alpha to the animated
 * value, which must be a Float, and slides the gallery card and its description up by topBarHeight
 * times one minus that value. When the scroll view sits at the top, both are reset to no offset.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.animation.ValueAnimator
import android.view.View
import android.widget.LinearLayout
import com.bratelor.dls.marble.baseui.view.windowInset.MultiApplyWindowConstraintLayout
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.ui.ScrollViewFocusX
import com.lihang.ShadowLayout

class TopBarScrollAnimationListener(
    private val view:View,
    private val topBarHeight:Float): ValueAnimator.AnimatorUpdateListener{
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        view.findViewById<MultiApplyWindowConstraintLayout>(R.id.article_topbar).alpha =
            animation?.animatedValue as Float
        if(view.findViewById<ScrollViewFocusX>(R.id.scrollView).scrollY>0){
            // With topBarHeight 100 and a value of 0.25, the offset is -75; at a value of 1 it is
            // 0.
            view.findViewById<ShadowLayout>(R.id.card_gallery).translationY = -topBarHeight* (1- (animation?.animatedValue as Float))
            view.findViewById<LinearLayout>(R.id.ly_gallery_desc).translationY = -topBarHeight* (1- (animation?.animatedValue as Float))
        }else{
            view.findViewById<ShadowLayout>(R.id.card_gallery).translationY = 0f
            view.findViewById<LinearLayout>(R.id.ly_gallery_desc).translationY = 0f
        }
    }
}
