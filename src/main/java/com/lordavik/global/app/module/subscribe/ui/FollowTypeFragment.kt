/*
 * Shows one paged list of update items with pull-to-refresh and load-more, switching between
 * loading, error, empty and content panels. The integer given to newInstance is read in onCreate
 * and passed to every refresh and load-more request on SubscribeViewModel. The view model replies
 * through three LiveData streams that onViewCreated observes: a first page replaces the whole
 * adapter, later pages are appended to it, and a status value picks the visible panel. A shared
 * DataShareViewModel stream marks a row read in place once a matching request reports status 1,
 * and tapping a row opens the article through the injected router.
 */
package com.lordavik.global.app.module.subscribe.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.DataShareViewModel
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.UIStatus
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.subscribe.model.bean.UpdateItem
import com.lordavik.global.app.module.subscribe.vm.SubscribeViewModel
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.annotations.InterfaceInfo
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.support.widget.scrollToPositionWithOffset
import com.lordavik.global.app.module.trace.model.bean.TraceRequest
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel
import com.lordavik.global.app.utils.TypefaceUtil
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.brimemex.dls.marble.common.analysis.ANLS
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.now_fragment_follow_list.*
import org.koin.android.ext.android.inject

class FollowTypeFragment : Fragment() {
    /**
     * Read from arguments in onCreate. 0 gives the "all" label in onResume and any other value
     * gives "unread". It is passed unchanged to the view model's refresh and load-more calls.
     */
    private var updateType = 0
    /**
     * Obtained with ViewModelProvider(this), so each fragment instance keeps its own paging state
     * even when sibling fragments use another type.
     */
    private lateinit var viewModel: SubscribeViewModel
    /**
     * Scoped to the activity, so it holds the same user info that other fragments in the activity
     * see; it is read only when a row is clicked.
     */
    val userViewModel: UserCenterViewModel by activityViewModels()
    private val shareViewModel by activityViewModels<DataShareViewModel>()
    /**
     * Injected lazily and first used when a row is tapped.
     */
    private val router: IRouter by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when the fragment was created without arguments, for example without
        // going through newInstance.
        updateType = arguments?.getInt(KEY_TYPE_VALUE) ?: 0
        viewModel = ViewModelProvider(this).get(SubscribeViewModel::class.java)

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.now_fragment_follow_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The call runs only when this fragment is nested in a parent fragment. Inside run,
        // viewLifecycleOwner refers to the parent's owner, not this fragment's.
        parentFragment?.run {
            ANLS.modShow(viewLifecycleOwner, if (updateType == 0) "all" else "unread")
        }
        // Reloads on every resume while the empty panel is showing, so an empty list can fill in
        // on return. The error and content states are not reloaded here.
        if (follow_empty_view.visibility == View.VISIBLE) {
            refresh()
        }

    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.statusLiveData.observe(viewLifecycleOwner, Observer {
            // Empty and UnRead lead to different empty-panel texts. Any status not listed here
            // shows the content panel.
            when (it) {
                UIStatus.Loading -> onLoading()
                UIStatus.Empty -> onNoFollow()
                UIStatus.UnRead -> onEmptyUnRead()
                UIStatus.Error -> onError()
                else -> onContent()
            }
        })
        // The retry action switches to the loading panel first, so the error panel is hidden
        // before the request starts.
        error_view.setLoadingListener {
            onLoading()
            refresh()
        }
        recyclerView_follow.layoutManager = LinearLayoutManager(requireContext())
        // Each first-page result builds a new adapter. With page 3 of 3 the load-more footer is
        // disabled; with page 2 of 3 it stays enabled.
        viewModel.subscribeUpdateLiveData.observe(viewLifecycleOwner, Observer {
            showUpdate(it.list)
            refreshLayout_follow.setNoMoreData(it.page >= it.totalPages)
        })
        // A null value means the load-more request failed, so the footer ends in its failed state
        // and nothing is appended.
        viewModel.loadMoreUpdateLiveData.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                refreshLayout_follow.finishLoadMore(false)
            } else {
                increaseUpdate(it.list)
                // For example, page 2 of 5 keeps load-more available, while page 5 of 5 ends with
                // the no-more-data footer.
                if (it.page < it.totalPages){
                    refreshLayout_follow.finishLoadMore(true)
                }else{
                    refreshLayout_follow.finishLoadMoreWithNoMoreData()
                }
            }
        })
        // Both gestures pass the same updateType, so refresh and load-more always ask for the same
        // kind of list.
        refreshLayout_follow.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMoreSubscribeUpdate(updateType)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refreshSubscribeUpdate(updateType)
            }
        })
        // The key is the interface's class name plus ".reportTrace". For status 1, the second
        // recorded argument is read as a TraceRequest and its first article's browseId is compared
        // with the item ids.
        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.ITrace::class.java.name + ".reportTrace")
            .observe(viewLifecycleOwner, Observer { interfaceInfo ->
                if (interfaceInfo.status == 1) {
                    val traceRequest = interfaceInfo.mArgs?.get(1) as TraceRequest
                    val articleId = traceRequest.articles[0].browseId
                    // The adapter is null until the first page arrives, so events received before
                    // then change nothing.
                    recyclerView_follow.adapter?.let {
                        it as AllNowAdapter<UpdateItem>
                        it.itemList?.forEachIndexed { index, updateItem ->
                            if (updateItem.id == articleId) {
                                updateItem.read = 1
                                it.notifyItemChanged(index)
                                // Stops at the first match, so only one row is marked read and
                                // rebound even when several items share that id.
                                return@Observer
                            }
                        }
                    }
                }
            })
        // Starts the first load. autoRefresh fires the onRefresh listener above, which asks the
        // view model for page one.
        refresh()
    }

    /**
     * This relies on showUpdate having installed an AllNowAdapter, which holds because load-more
     * results only follow a first page.
     */
    private fun increaseUpdate(list: List<UpdateItem>) {
        (recyclerView_follow.adapter as AllNowAdapter<UpdateItem>).add(list)

    }

    private fun refresh() {
        // Scrolls to the top before autoRefresh so that the refresh header can show.
        recyclerView_follow.scrollToPositionWithOffset(0, 0)
        refreshLayout_follow.autoRefresh()
    }

    private fun showUpdate(list: List<UpdateItem>) {
        // A new anonymous adapter is created on each call, so a refresh replaces the old items
        // instead of merging with them. Every row uses one view type and one layout.
        val adapter = object : AllNowAdapter<UpdateItem>() {
            override fun getItemViewType(item: UpdateItem): Int {
                return 0
            }

            override fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int {
                return R.layout.now_item_follow
            }

            override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {
                itemList?.let {
                    holder.itemView.apply {
                        val item = it[position]
                        val params = layoutParams as ViewGroup.MarginLayoutParams
                        // Set on every bind because recycled views keep their old margins: row 0
                        // gets a 5dp top offset and every other row is reset to 0.
                        params.topMargin = if (position == 0) ResUtils.dp2pxInOffset(5f) else 0
                        val imgCover = findViewById<ImageView>(R.id.img_cover)
                        val imgSourceIcon = findViewById<ImageView>(R.id.iv_follow_source)
                        val txtSource = findViewById<TextView>(R.id.tv_follow_source)
                        val txtTitle = findViewById<TextView>(R.id.txt_title)
                        val txtCommentCount = findViewById<TextView>(R.id.txt_comment_count)
                        val txtLikeCount = findViewById<TextView>(R.id.txt_like_count)
                        val txtTime = findViewById<TextView>(R.id.txt_time)
                        val imgPlayIcon = findViewById<ImageView>(R.id.img_play_icon)

                        // The cover is center-cropped and rounded with radius 8 and margin 0 on
                        // all corners. The load times out after 30000 ms.
                        NowImageLoader.loadImageMedia(
                            requireContext(),
                            imgCover,
                            media = MediaInfo.instance(
                                item.coverUrl.toUrlOrigin(),
                                item.coverThumbnails
                            ),
                            option = RequestOptions.bitmapTransform(
                                MultiTransformation(
                                    CenterCrop(),
                                    RoundedCornersTransformation(
                                        8,
                                        0,
                                        RoundedCornersTransformation.CornerType.ALL
                                    )
                                )
                            ).timeout(30000)
                        )

                        // The overlay icon is visible only for video, audio and special types. For
                        // each of these, the matching drawable is chosen below.
                        imgPlayIcon.visibleOrGone(when (item.mediaType) {
                            ArticleType.VIDEO -> {
                                true
                            }
                            ArticleType.AUDIO -> {
                                true
                            }
                            ArticleType.SPECIAL -> {
                                true
                            }
                            else -> false
                        })

                        val drawable = when (item.mediaType) {
                            ArticleType.VIDEO -> ResUtils.getDrawable(R.drawable.now_common_video_icon_show)
                            ArticleType.AUDIO -> ResUtils.getDrawable(R.drawable.now_common_audio_icon_show)
                            ArticleType.SPECIAL -> ResUtils.getDrawable(R.drawable.now_home_atlas_icon)
                            else -> null
                        }
                        // Bounds use the drawable's minimum size. For other types the drawable is
                        // null, so setImageDrawable clears the icon.
                        drawable?.setBounds(
                            0,
                            0,
                            drawable.getMinimumWidth(),
                            drawable.getMinimumHeight()
                        )
                        imgPlayIcon.setImageDrawable(drawable)

                        // Only the first subscription source supplies the avatar and the source
                        // name.
                        if (item.subscriptionSource.isNotEmpty()) {
                            item.subscriptionSource?.get(0)?.let {
                                NowImageLoader.loadAvatar(requireContext(), imgSourceIcon, MediaInfo.instance(
                                    it.coverUrl.toUrlOrigin(),
                                    it.coverThumbnails
                                ))
                                txtSource.text = item.subscriptionSource[0].title
                            }
                        }
                        txtTitle.text = item.title
                        // ptime is parsed into a date and then turned into a relative description;
                        // numberAsDIN applies the number typeface to the digits.
                        val timeDescribe = TimeUtils.dateStringToDate(item.ptime).toExperienceTimeDescribe()
                        txtTime.text = TypefaceUtil.numberAsDIN(requireContext(), timeDescribe)
                        txtCommentCount.text = TypefaceUtil.numberAsDIN(
                            requireContext(),
                            ResUtils.getString(R.string.now_item_follow_comment, item.commentNum)
                        )
                        txtLikeCount.text = TypefaceUtil.numberAsDIN(
                            requireContext(),
                            ResUtils.getString(R.string.now_item_follow_like, item.likeNum)
                        )
                        // Unread rows (read == 0) use black for the source and title, and read
                        // rows use grey. The trace observer flips read to 1 and rebinds that row.
                        if (item.read == 0) {
                            txtSource.setTextColor(ResUtils.getColor(R.color.black))
                            txtTitle.setTextColor(ResUtils.getColor(R.color.black))
                        } else {
                            txtSource.setTextColor(ResUtils.getColor(R.color.now_allNow_text_96))
                            txtTitle.setTextColor(ResUtils.getColor(R.color.now_allNow_text_96))
                        }

                        // The click first sends an event with the article id and title, the column
                        // ids and names, and the user id and name, with empty strings when no user
                        // info is loaded. It then opens the article with its type, cover media and
                        // cover view.
                        clickWithTrigger {
                            val userInfo = userViewModel.userInfo.value
                            ANLS.forceClickClick("followPage", "myFollow", "article", "articleID", item.id, "articleName", item.title, "columnID", item.columnIds, "columnName", item.columnNames, "userID", userInfo?.userId ?: "", "userName", userInfo?.name ?: "")
                            router.goArticle(item.id, null, null, item.mediaType,
                                MediaInfo.instance(
                                    item.coverUrl.toUrlOrigin(),
                                    item.coverThumbnails
                                ), imgCover)
                        }
                    }
                }
            }
        }
        // Copied into a mutable list so that later load-more pages can be appended without
        // touching the list that was passed in.
        adapter.itemList = list.toMutableList()
        recyclerView_follow.adapter = adapter
    }

    /**
     * The content list keeps its visibility here; only the three overlay panels change.
     */
    private fun onLoading() {
        loading_view.visibility = View.VISIBLE
        error_view.visibility = View.GONE
        follow_empty_view.visibility = View.GONE
    }

    private fun onError() {
        // Each final state ends the refresh header animation before switching panels, so the
        // spinner never stays visible after a result.
        refreshLayout_follow.finishRefresh()
        loading_view.visibility = View.GONE
        error_view.visibility = View.VISIBLE
        follow_empty_view.visibility = View.GONE
    }

    private fun onEmptyUnRead() {
        refreshLayout_follow.finishRefresh()
        loading_view.visibility = View.GONE
        error_view.visibility = View.GONE
        follow_empty_view.visibility = View.VISIBLE
        // The tip text is the only thing that tells the unread-empty state apart from the
        // no-follow state.
        tv_empty_tip.text = "暂无未读内容"
    }

    private fun onNoFollow() {
        refreshLayout_follow.finishRefresh()
        loading_view.visibility = View.GONE
        error_view.visibility = View.GONE
        follow_empty_view.visibility = View.VISIBLE
        tv_empty_tip.text = "还没有关注过呢"
    }

    private fun onContent() {
        refreshLayout_follow.finishRefresh()
        loading_view.visibility = View.GONE
        error_view.visibility = View.GONE
        follow_empty_view.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The type is stored in fragment arguments, which the framework restores when the fragment
         * is recreated, so onCreate reads it again.
         */
        private const val KEY_TYPE_VALUE = "type"
        fun newInstance(type: Int): FollowTypeFragment {
            val fragment = FollowTypeFragment()
            val bundle = Bundle().apply {
                putInt(KEY_TYPE_VALUE, type)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
