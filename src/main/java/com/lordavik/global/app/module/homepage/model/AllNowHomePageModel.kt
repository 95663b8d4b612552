/*
 * Fetches one page of the home feed from the remote API as an RxJava Observable. The raw service
 * stream passes through the shared error, data and scheduler transformers before it reaches the
 * caller.
 */
package com.lordavik.global.app.module.homepage.model

import com.bratelor.dls.marble.basesdk.common.rx.ErrorTransformer
import com.bratelor.dls.marble.basesdk.common.rx.GetDataTransformer
import com.bratelor.dls.marble.basesdk.common.rx.SchedulersTransformer
import com.lordavik.global.app.module.homepage.model.bean.AllNowHomeResult
import com.lordavik.global.app.module.support.network.NetAPIs
import com.brimemex.dls.marble.common.integration.RepositoryManager
import io.reactivex.Observable

class AllNowHomePageModel {
    fun getHomeFeedList(refresh: Boolean , timestamp: Long, page: Int, size:Int): Observable<AllNowHomeResult> {
        // The transformers apply in this order, so each one works on the output of the one before
        // it.
        return RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java)
            .getHomeFeedList(page,size)
            .compose(ErrorTransformer.apply())
            .compose(GetDataTransformer.apply())
            .compose(SchedulersTransformer.apply())
    }
}
