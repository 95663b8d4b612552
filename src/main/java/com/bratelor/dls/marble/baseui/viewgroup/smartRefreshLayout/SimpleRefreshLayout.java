/*
 * A SmartRefreshLayout with the custom dot-and-GIF header and the GIF footer preinstalled, and
 * with load-more disabled while the content does not fill the view. It also adds a finish call
 * that clears the no-more-data state, and a getter for the load-more flag.
 */
package com.bratelor.dls.marble.baseui.viewgroup.smartRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SimpleRefreshLayout extends SmartRefreshLayout {

    public SimpleRefreshLayout(Context context) {
        this(context, null);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs, int defaultStyle){
        // The defaultStyle argument is not passed on to the superclass.
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        // The custom header and footer are installed only when the application context is
        // available; otherwise the layout keeps whatever header and footer the library chooses.
        if (ApplicationManager.getContext() != null){
            setRefreshHeader(new CustomHeader(context));
            setRefreshFooter(new CustomFooter(context));
        }
        setEnableLoadMoreWhenContentNotFull(false);
        // Lets the footer follow the content once no more data is set, so CustomFooter's finished
        // text stays in view.
        setEnableFooterFollowWhenNoMoreData(true);
    }

    /**
     * Clears the no-more-data state first, so the next load-more works again, and then finishes
     * the refresh.
     */
    public SimpleRefreshLayout  finishRefreshWithoutNoMoreData(boolean success){
        setNoMoreData(false);
        super.finishRefresh(success);
        return this;
    }

    /**
     * Exposes the superclass's protected load-more flag.
     */
    public boolean isEnableLoadMore(){
        return mEnableLoadMore;
    }

}
