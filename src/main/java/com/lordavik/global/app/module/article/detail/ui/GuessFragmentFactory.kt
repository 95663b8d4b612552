/*
 * Supplies a new NowRecommendArticleFragment on each call, with no configuration.
 */
package com.lordavik.global.app.module.article.detail.ui

object GuessFragmentFactory: ()-> NowRecommendArticleFragment{
    override fun invoke(): NowRecommendArticleFragment {
        return NowRecommendArticleFragment()
    }
}
