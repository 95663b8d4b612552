/*
 * Handles a tap on a column recommendation in the home page list. It first logs a click event
 * carrying the column's id, a feed index and its title, then opens the column detail destination
 * with the column id as its argument.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.AllNowNavHostFragment
import com.lordavik.global.app.R
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.brimemex.dls.marble.common.analysis.ANLS

internal class ColumnDetailClickHandler(
    private val article: ArticleVO,
    private val adapter: HomePagerAdapter,
    private val itemView: View,
    private val position: Int,
    private val item: ArticleVO
) : (View) -> Unit {

    override fun invoke(v: View) {
        // feedID is position minus adapter.recommendListSzie plus one, so position 5 with
        // recommendListSzie 3 is logged as "3".
        ANLS.forceClickClick(
            "homePage",
            "columnRecommend",
            "name",
            "columnID",
            article.id,
            "feedID",
            (position - adapter.recommendListSzie + 1).toString(),
            "columnName",
            article.title
        )
        val navController = AllNowNavHostFragment.findNavController(adapter.mFragment)
        // A null article id is passed to the destination as an empty string.
        navController.actionStart(
            R.id.go_column_detail, bundleOf(
                "id" to (article.id ?: "")
            )
        )

    }
}
