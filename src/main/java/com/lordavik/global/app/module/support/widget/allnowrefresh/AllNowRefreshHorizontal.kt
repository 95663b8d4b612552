/*
 * A horizontal refresh layout that installs its own header and footer when it is built and keeps
 * load-more off while the content does not fill the view.
 */
package com.lordavik.global.app.module.support.widget.allnowrefresh

import android.content.Context
import android.util.AttributeSet
import com.bratelor.dls.marble.baseui.viewgroup.smartRefreshLayout.CustomHeader
import com.lordavik.global.app.module.support.widget.allnowrefresh.footer.AllNowHorizontalFooter
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal

class AllNowRefreshHorizontal @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    SmartRefreshHorizontal(context, attr) {

    init {
        setRefreshHeader(CustomHeader(context))
        setRefreshFooter(AllNowHorizontalFooter(context))
        setEnableLoadMoreWhenContentNotFull(false)
    }
}
