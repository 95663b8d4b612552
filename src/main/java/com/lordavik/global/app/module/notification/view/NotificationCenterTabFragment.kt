/*
 * Shows one tab of the notification center (comments, new followers, likes or system notices) as a
 * list backed by the mutable `datas` list, which the adapter shares by reference. The host builds
 * the tab with newInstance, sets onPageShow and onLoadMore, and later pushes each page through
 * updateData or reports a failure with showErrorView. showPage must come first for a fresh load:
 * it clears the list and asks the host for data. Each row click opens a route through IRouter,
 * marks the item read and redraws only that row. A follow toggle goes to the view model, and the
 * new state comes back later through followChange.
 */
package com.lordavik.global.app.module.notification.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.IBeLiked
import com.lordavik.global.app.module.article.detail.data.IComment
import com.lordavik.global.app.module.article.detail.data.IPerson
import com.lordavik.global.app.module.article.detail.data.ISystemNoti
import com.lordavik.global.app.module.article.detail.data.MsgGroupType
import com.lordavik.global.app.module.article.detail.data.MsgType
import com.lordavik.global.app.module.article.detail.data.NotiMsgSystemAssistant
import com.lordavik.global.app.module.notification.data.INotiItem
import com.lordavik.global.app.module.notification.model.NotificationTabViewModel
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.inject

class NotificationCenterTabFragment : Fragment() {

    private val router by inject<IRouter>()

    private val model by viewModels<NotificationTabViewModel>()

    companion object {

        private const val KEY_TYPE = "type"

        // The type is stored in the arguments and later used as an index into both
        // MsgGroupType.values() and the no-data string array, so it must be a valid position in
        // each; a missing argument falls back to index 0.
        fun newInstance(type: Int): NotificationCenterTabFragment {
            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            val fragment = NotificationCenterTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set by the host; while null, retry and load-more requests are dropped and the loading view
     * stays as it was.
     */
    var onLoadMore: ((MsgGroupType) -> Unit)? = null

    var onPageShow: ((MsgGroupType) -> Unit)? = null

    /**
     * Passed to the adapter by setItems, so every change here must be followed by a notify call;
     * the positions the delegates report index into this list.
     */
    val datas = arrayListOf<INotiItem>()

    private val commentDelegate = NotificationCommentAdapterDelegate()
    private val followerDelegate = FollowerAdapterDelegate()
    private val likeDelegate = LikeAdapterDelegate()
    private val systemNotiDelegate = SystemNotiAdapterDelegate()

    /**
     * Every handler checks the position against datas and casts with as?, so a stale position or a
     * row of another type is ignored instead of throwing.
     */
    val adapter = ListDelegationAdapter(
        commentDelegate,
        followerDelegate,
        likeDelegate,
        systemNotiDelegate,
    ).apply {
        commentDelegate.onUserClick = {
            if (it in datas.indices) {
                val data = datas[it] as? IComment
                if (data != null) {
                    router.goUserDetail(data.commentUserId().toString())
                    data.hasRead = true
                    notifyItemChanged(it)
                }
            }
        }
        commentDelegate.onItemClick = {
            if (it in datas.indices) {
                val data = datas[it] as? IComment
                if (data != null) {
                    router.goArticle(data.articleId(), data.commentId(), data.replyId(), data.articleType())
                    data.hasRead = true
                    notifyItemChanged(it)
                }
            }
        }
        followerDelegate.onUserClick = {
            if (it in datas.indices) {
                val data = datas[it] as? IPerson
                if (data != null) {
                    router.goUserDetail(data.id.toString())
                    data.hasRead = true
                    notifyItemChanged(it)
                }
            }
        }

        followerDelegate.onSubClick = {
            if (it in datas.indices) {
                val data = datas[it] as? IPerson
                if (data != null) {
                    // Only the current subscribed value and the row position are sent; the row's
                    // subscribed flag changes later, when followChange delivers the result.
                    model.toggleFollow(data.id, data.subscribed, it)
                    data.hasRead = true
                    notifyItemChanged(it)
                }
            }
        }
        likeDelegate.onUserClick = {
            if (it in datas.indices) {
                val data = datas[it] as? IBeLiked
                if (data != null) {
                    router.goUserDetail(data.userId().toString())
                    data.hasRead = true
                    notifyItemChanged(it)
                }
            }
        }
        likeDelegate.onItemClick = {
            if (it in datas.indices) {
                val data = datas[it] as? IBeLiked
                if (data != null) {
                    if (data.parentId().isNullOrBlank()) {
                        // commentId是评论id
                        router.goArticle(data.articleId(), data.commentId(), null, data.articleType())

                    } else {
                        // commentId是回复id，parentId是评论id
                        router.goArticle(data.articleId(), data.parentId(), data.commentId(), data.articleType())
                    }
                    data.hasRead = true
                    notifyItemChanged(it)
                }
            }
        }
        systemNotiDelegate.onItemClick = {
            if (it in datas.indices) {
                val data = datas[it] as? ISystemNoti
                if (data != null) {
                    // Only these two notify types open something; any other system notice is just
                    // marked read.
                    if (data.notifyType() == MsgType.NOW_COMMENT_REJECT) {
                        NotificationSystemDetailDialog
                            .newInstance(data.notifyDetail())
                            .show(childFragmentManager, "noti_detail")
                    } else if (data.notifyType() == MsgType.NOW_SYS_NOTIFY_MSG) {
                        (data as? NotiMsgSystemAssistant)?.let { assistant ->
                            try {
                                // A scheme that fails to parse or route is logged and skipped, and
                                // the row is still marked read below.
                                val uri = Uri.parse(assistant.scheme)
                                router.deepLink(uri)
                            } catch (ex: Exception) {
                                LogUtils.e("NotificationCenterTab", "system noti schema parse error")
                            }
                        }
                    }

                    data.hasRead = true
                    notifyItemChanged(it)
                }
            }
        }
        // Hands over the same list instance, so the adapter sees later clear and addAll calls.
        setItems(datas)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.now_tab_pure_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@NotificationCenterTabFragment.adapter
        }
        view.findViewById<ErrorView>(R.id.error_view).apply {
            setLoadingListener {
                // Retry hides the error view, shows the loading view and asks the host through
                // onLoadMore, the same callback used for paging.
                view.findViewById<ErrorView>(R.id.error_view)?.visibleOrGone(false)
                view.findViewById<View>(R.id.loading_view)?.visibleOrGone(true)
                onLoadMore?.invoke(
                    MsgGroupType.values()[arguments?.getInt(KEY_TYPE, 0) ?: 0]
                )
            }
        }

        view.findViewById<AllNowRefreshLayout>(R.id.srl).apply {

            setOnLoadMoreListener {
                // Paging is left to the host, which answers through updateData; that call ends the
                // load-more state of the refresh layout.
                onLoadMore?.invoke(
                    MsgGroupType.values()[arguments?.getInt(KEY_TYPE, 0) ?: 0]
                )
            }

        }
        view.findViewById<TextView>(R.id.tv_no_data).apply {
            // The empty-list text comes from the same type index, so each tab shows its own
            // message.
            text = this@NotificationCenterTabFragment.resources
                .getStringArray(R.array.now_noti_tab_no_data)[arguments?.getInt(KEY_TYPE, 0) ?: 0]
        }
        // The pair holds the row position and the new subscribed value; it is observed with the
        // view lifecycle, so results that arrive after the view is destroyed do not reach this
        // handler.
        model.followChange.observe(viewLifecycleOwner) {
            if (it.first in datas.indices) {
                val person = datas[it.first] as? IPerson
                if (person != null) {
                    person.subscribed = it.second
                    adapter.notifyItemChanged(it.first)
                }
            }
        }
    }

    /**
     * Clears the rows before asking for the first page, and resets the no-more-data state so that
     * load-more works again after an earlier page came back empty.
     */
    fun showPage() {
        datas.clear()
        adapter.notifyDataSetChanged()
        view?.findViewById<RecyclerView>(R.id.rv)?.scrollTo(0, 0)
        view?.findViewById<AllNowRefreshLayout>(R.id.srl)?.resetNoMoreData()
        view?.findViewById<View>(R.id.loading_view)?.visibleOrGone(true)
        onPageShow?.invoke(
            MsgGroupType.values()[arguments?.getInt(KEY_TYPE, 0) ?: 0]
        )
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * When the flag is true the list is replaced, otherwise the page is appended; for example, 20
     * rows plus a page of 10 with false gives 30 rows.
     */
    fun updateData(pair: Pair<List<INotiItem>, Boolean>) {
        if (pair.second) {
            datas.clear()
        }
        datas.addAll(pair.first)
        adapter.notifyDataSetChanged()
        view?.findViewById<View>(R.id.loading_view)?.visibleOrGone(false)
        // An empty page marks the end of paging. The empty view depends on the whole list, so a
        // reset with an empty page shows it, while an empty page appended to 30 rows does not.
        if (pair.first.isEmpty()) {
            view?.findViewById<AllNowRefreshLayout>(R.id.srl)?.finishLoadMoreWithNoMoreData()
        } else {
            view?.findViewById<AllNowRefreshLayout>(R.id.srl)?.finishLoadMore()
        }
        view?.findViewById<LinearLayout>(R.id.empty_view)?.visibleOrGone(datas.isEmpty())
        LogUtils.d("Notificaiton", "update data")
    }

    /**
     * Only swaps the loading view for the error view; the rows already in datas stay as they are,
     * and the error view's retry listener restarts loading.
     */
    fun showErrorView() {
        view?.findViewById<View>(R.id.loading_view)?.visibleOrGone(false)
        view?.findViewById<ErrorView>(R.id.error_view)?.visibleOrGone(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
