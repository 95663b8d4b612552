/*
 * A vertical refresh layout that picks its header and footer at construction from two XML
 * attributes, headerType_refresh and footerType_refresh. The chosen header and footer are kept in
 * fields, so the setter methods can forward callbacks to them. Footer-follow on no more data is
 * turned on for every combination.
 */
package com.lordavik.global.app.module.support.widget.allnowrefresh

import android.content.Context
import android.util.AttributeSet
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.widget.allnowrefresh.footer.AllNowFooter
import com.lordavik.global.app.module.support.widget.allnowrefresh.footer.FooterExpand
import com.lordavik.global.app.module.support.widget.allnowrefresh.footer.SubscribeMoreFooter
import com.lordavik.global.app.module.support.widget.allnowrefresh.header.AllNowHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

class AllNowRefreshLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    SmartRefreshLayout(context, attr) {

    private lateinit var header: AllNowHeader
    private lateinit var footer: FooterExpand

    init {
        val theme = context.obtainStyledAttributes(attr, R.styleable.AllNowRefreshLayout)
        // If an attribute is absent it reads as 0, which selects headerType_normalBlack and
        // footerType_normal.
        val headerType = theme.getInt(R.styleable.AllNowRefreshLayout_headerType_refresh, 0)
        val footerType = theme.getInt(R.styleable.AllNowRefreshLayout_footerType_refresh, 0)

        // Only the values 0 to 2 assign header, and only 0 and 1 assign footer, before the set
        // calls below read them.
        when (headerType) {
            headerType_normalWhite -> {
                header = AllNowHeader(context)
                setEnableHeaderTranslationContent(true)
            }
            headerType_normalBlack -> {
                header = AllNowHeader(context, type = 1)
                setEnableHeaderTranslationContent(true)
            }
            // The homepage header skips setEnableHeaderTranslationContent and leaves the layout's
            // own setting in place.
            headerType_homepage -> {
                header = AllNowHeader(context)
            }
        }
        when (footerType) {
            footerType_normal -> {
                footer = AllNowFooter(context)
                setEnableLoadMoreWhenContentNotFull(false)
            }
            footerType_subscribeMore -> {
                footer = SubscribeMoreFooter(context)
                // Unlike the normal footer, this one allows load-more even when the list is
                // shorter than the view.
                setEnableLoadMoreWhenContentNotFull(true)
            }
        }

        setRefreshHeader(header)
        setRefreshFooter(footer)
        setEnableFooterFollowWhenNoMoreData(true)
        // Both attributes were already copied into locals, so the TypedArray can be recycled last.
        theme.recycle()
    }

    /**
     * The header reports refresh state and pull progress, so these calls go straight to it.
     */
    fun setRefreshCallback(callback: (RefreshState) -> Unit) {
        header.setRefreshCallback(callback)
    }

    fun setRefreshProgressListener(onProgress: (percent: Float, click: Int) -> Unit) {
        header.setRefreshProgressListener(onProgress)
    }

    fun setFooterClickListener(onClick: () -> Unit) {
        footer.setOnClick(onClick)
    }

    /**
     * normalBlack is 0, so it is the default header; it passes type = 1 to AllNowHeader, while
     * white and homepage use the default type.
     */
    companion object {
        const val headerType_normalBlack = 0
        const val headerType_normalWhite = 1
        const val headerType_homepage = 2

        const val footerType_normal = 0
        const val footerType_subscribeMore = 1
    }
}
