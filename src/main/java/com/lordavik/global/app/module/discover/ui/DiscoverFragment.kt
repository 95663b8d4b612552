/*
 * Builds a discover screen with up to four stacked sections: a horizontal column list, a ranked
 * hot list, paged topic groups and a horizontal author list. DiscoverViewModel delivers the three
 * section payloads and a UIStatus through separate LiveData. Each payload observer caches its
 * value in a field and calls updateUI with 1, 2 or 3, which builds sections into one scroll holder
 * and clears the caches after the topic and author payload is handled. The status observer
 * switches the loading, error and empty overlays. Subscribe and follow results from the
 * activity-scoped DataShareViewModel are either passed to the notify listener or trigger a reload.
 */
package com.lordavik.global.app.module.discover.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.DataShareViewModel
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.UIStatus
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.discover.model.bean.ColumnMuseum
import com.lordavik.global.app.module.discover.model.bean.DiscoverEntry
import com.lordavik.global.app.module.discover.model.bean.HotItem
import com.lordavik.global.app.module.discover.model.bean.HotList
import com.lordavik.global.app.module.discover.model.bean.TopicAndAuthor
import com.lordavik.global.app.module.discover.vm.DiscoverViewModel
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.annotations.InterfaceInfo
import com.lordavik.global.app.module.support.ui.EmptyView
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.ui.LoadingView
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.brimemex.dls.marble.common.analysis.ANLS
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.koin.android.ext.android.inject

class DiscoverFragment : Fragment() {
    private val router: IRouter by inject()

    /**
     * When set, subscription and follow events go to this listener as +1 or -1, and this screen
     * does not reload its own data.
     */
    var notify: INotifyListener? = null

    private val shareViewModel: DataShareViewModel by activityViewModels()
    /**
     * Assigned in onCreate, so it must not be read before onCreate has run; onViewCreated depends
     * on it.
     */
    lateinit var viewModel: DiscoverViewModel
    /**
     * Latest payload of each section. updateUI reads them, and it resets all three to null after a
     * full pass so the next load starts empty.
     */
    private var columnMuseum: ColumnMuseum? = null
    private var hotList: HotList? = null
    private var topicAndAuthor: TopicAndAuthor? = null

    companion object {
        /**
         * Navigates to the DiscoverFragment destination through the navigation controller found
         * from the calling fragment.
         */
        fun actionStart(from: Fragment) {
            from.findNowNavController().actionStart(R.id.DiscoverFragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, unlike shareViewModel, which is shared through the activity.
        viewModel = ViewModelProvider(this)[DiscoverViewModel::class.java]

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.now_fragment_subscribe_module,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Maps each UIStatus to one overlay state; any value not listed is treated as Content and
        // hides the overlay.
        viewModel.statusLiveData.observe(this.viewLifecycleOwner) { status ->
            when (status) {
                UIStatus.Loading -> {
                    onLoading()
                }

                UIStatus.Empty -> {
                    onEmpty()
                }

                UIStatus.Error -> {
                    onError()
                }

                UIStatus.Content -> {
                    onContent()
                }

                else -> {
                    onContent()
                }
            }
        }
        // Retry from the error view shows the loading overlay first, then asks the view model
        // again.
        view.findViewById<ErrorView>(R.id.error_view)
            .setLoadingListener {
                onLoading()
                requestData()
            }
        // Each payload observer stores its value before calling updateUI, whose argument is the
        // section index this payload feeds.
        viewModel.columnLiveData.observe(this.viewLifecycleOwner) {
            columnMuseum = it
            updateUI(1)
        }
        viewModel.hotLiveData.observe(this.viewLifecycleOwner) {
            hotList = it
            updateUI(2)
        }
        viewModel.topicAndAuthorLiveData.observe(this.viewLifecycleOwner) {
            topicAndAuthor = it
            updateUI(3)
        }
        observeSubscribe()
        // Pull to refresh only starts a request; the refresh indicator is stopped later by
        // onError, onEmpty or onContent when the status changes.
        view.findViewById<AllNowRefreshLayout>(R.id.refreshLayout_discovery)
            .setOnRefreshListener {
                this.requestData()
            }
        // The loading overlay appears at once, while the first request is posted to run 200 ms
        // later on the view's queue.
        onLoading()
        view.postDelayed({
            requestData()
        }, 200)
    }

    /**
     * requestNum is the index of the payload that just arrived, and a section is built only when
     * requestNum is at most its own index. Nothing is built until the column payload exists.
     * Example in order 1, 2, 3: updateUI(1) clears the holder and adds columns, then stops because
     * hotList is null; updateUI(2) adds hot items; updateUI(3) adds topics and authors, sets the
     * final status and clears the caches. If hot arrives first, updateUI(2) returns at once, and
     * the later updateUI(1) builds columns and hot together.
     */
    private fun updateUI(requestNum: Int) {
        if (columnMuseum == null) return
        if (requestNum <= 1) {
            // Content is set before the sections are built, so the status observer hides the
            // overlay and stops any refresh indicator.
            viewModel.statusLiveData.value = UIStatus.Content
            // Only a pass that starts from the column payload empties the holder, so a reload
            // replaces the old sections instead of adding more.
            view?.findViewById<LinearLayout>(
                R.id.ll_subscribeModule_scrollHolder
            )?.removeAllViews()
            columnMuseum?.apply {
                // Inside apply, isError and columnList are the ColumnMuseum's own members; a
                // payload flagged as error adds no section.
                if (!isError && !columnList.isNullOrEmpty()) {
                    showColumn(columnList!!)
                }
            }
        }
        hotList?.apply {
            if (requestNum <= 2) {
                // Inside this apply, hotList means the HotList payload's own list, not the
                // fragment field of the same name.
                if (!isError && !hotList.isNullOrEmpty()) {
                    showHot(hotList!!)
                }
            }
            // Nested in the hot block, so topics and authors are handled only after both the
            // column and hot payloads have arrived.
            topicAndAuthor?.apply {
                if (requestNum <= 3) {
                    if (!isError && !topicList.isNullOrEmpty()) {
                        showTopic(topicList!!)
                    }
                    if (!isError && !authorList.isNullOrEmpty()) {
                        showAuthor(authorList!!)
                    }
                }
                when {
                    allError() -> {
                        viewModel.statusLiveData.value = UIStatus.Error
                    }

                    allEmpty() -> {
                        viewModel.statusLiveData.value = UIStatus.Empty
                    }
                }
                columnMuseum = null
                // Qualified because inside hotList?.apply the bare name hotList would mean the
                // payload's own list.
                this@DiscoverFragment.hotList = null
                this@DiscoverFragment.topicAndAuthor = null
            }
        }
    }

    /**
     * True only when all three payloads are present and each one is flagged as error; a null
     * payload counts as no error.
     */
    private fun allError(): Boolean {
        if (columnMuseum?.isError == true) {
            if (hotList?.isError == true) {
                if (topicAndAuthor?.isError == true) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Unlike allError, a missing payload counts as empty, because isNullOrEmpty also returns true
     * for null.
     */
    private fun allEmpty(): Boolean {
        if (columnMuseum?.columnList.isNullOrEmpty()) {
            if (hotList?.hotList.isNullOrEmpty()) {
                if (topicAndAuthor?.topicList.isNullOrEmpty()) {
                    if (topicAndAuthor?.authorList.isNullOrEmpty()) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Results do not come back here; they arrive through the LiveData observers set up in
     * onViewCreated.
     */
    private fun requestData() {
        viewModel.getData()
    }

    private fun observeSubscribe() {
        // Each event key is the IAllNow interface's class name plus a suffix naming the action.
        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".subscribe")
            .observe(viewLifecycleOwner) {
                // isCalledByMyself marks an action this screen started itself. The flag is
                // consumed and reset here, so that one event neither reloads the screen nor
                // reaches notify.
                if (viewModel.isCalledByMyself) {
                    viewModel.isCalledByMyself = false
                } else {
                    if (notify != null) {
                        notify?.notify(1)
                    } else {
                        // Only status 1 triggers a reload; any other status is ignored.
                        if (it.status == 1) {
                            requestData()
                        }
                    }
                }
            }
        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".unsubscribe")
            .observe(viewLifecycleOwner) {
                if (viewModel.isCalledByMyself) {
                    viewModel.isCalledByMyself = false
                } else {
                    if (notify != null) {
                        notify?.notify(-1)
                    } else {
                        if (it.status == 1) {
                            requestData()
                        }
                    }
                }
            }
        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".follow")
            .observe(viewLifecycleOwner) {
                // Unlike the subscribe observers, follow and unfollow do not check
                // isCalledByMyself.
                if (notify != null) {
                    notify?.notify(1)
                } else {
                    if (it.status == 1) {
                        requestData()
                    }
                }
            }
        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".unfollow")
            .observe(viewLifecycleOwner) {
                if (notify != null) {
                    notify?.notify(-1)
                } else {
                    if (it.status == 1) {
                        requestData()
                    }
                }
            }
    }

    private
    /**
     * The holder is passed as the parent only for layout params, with attachToRoot false. The
     * section is added explicitly at the end, and only while the fragment view exists.
     */
    fun showColumn(columnList: List<DiscoverEntry>) {
        val itemView = LayoutInflater.from(requireContext()).inflate(
            R.layout.now_layout_subscribe_module_column,
            view?.findViewById<LinearLayout>(
                R.id.ll_subscribeModule_scrollHolder
            ), false
        )
        val recyclerview =
            itemView.findViewById<RecyclerView>(R.id.recyclerview_column_museum)
        recyclerview.layoutManager = LinearLayoutManager(requireContext(), HORIZONTAL, false)
        val columnAdapter = ColumnAdapter(this)
        // The click listener gets the adapter as well as the fragment, so it can reach the
        // adapter's items.
        columnAdapter.setOnItemClickListener(ColumnItemClickListener(this, columnAdapter))
        columnAdapter.itemList = columnList.toMutableList()
        recyclerview.adapter = columnAdapter
        view?.findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder)
            ?.apply {
                addView(itemView)
            }
    }

    private
    /**
     * Hot items are inflated as plain rows inside one LinearLayout rather than a RecyclerView, so
     * every item gets its own view at once.
     */
    fun showHot(hotList: List<HotItem>) {
        val itemView = LayoutInflater.from(requireContext()).inflate(
            R.layout.now_layout_discovery_module_hot,
            view?.findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder),
            false
        )
        val layout =
            itemView.findViewById<LinearLayout>(R.id.ll_discoveryModule_hot)
        hotList.forEachIndexed { index, hotItem ->
            val subView = LayoutInflater.from(requireContext()).inflate(
                R.layout.now_discover_item_hot, layout, false
            )
            layout.addView(subView)
            // The divider is hidden on the first row, so separators appear only between rows.
            subView.findViewById<View>(org.android.agoo.huawei.R.id.divider).visibility =
                if (index == 0) GONE else VISIBLE
            val imgCover = subView.findViewById<ImageView>(R.id.img_cover)
            val imgPlayIcon = subView.findViewById<ImageView>(R.id.img_play_icon)
            val tvTitle = subView.findViewById<TextView>(R.id.tv_title)
            val tvHotDegree = subView.findViewById<TextView>(R.id.tv_hot_degree)
            val tvTop = subView.findViewById<TextView>(R.id.tv_top)
            // Rank text is 1-based: the first item shows 1.
            tvTop.text = (index + 1).toString()
            tvTitle.text = hotItem.title
            tvHotDegree.text = ResUtils.getString(R.string.now_hot_degree, hotItem.heat)
            // Inside apply, toUrlOrigin() is called on coverUrl. The image is center-cropped, then
            // given all corners rounded with radius 10 and margin 0, and the request times out
            // after 30000 ms.
            hotItem.coverUrl.apply {
                NowImageLoader.loadImageMedia(
                    requireContext(),
                    imgCover,
                    MediaInfo.instance(toUrlOrigin(), hotItem.thumbnails),
                    option = RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCornersTransformation(
                                10,
                                0,
                                RoundedCornersTransformation.CornerType.ALL
                            )
                        )
                    ).timeout(30000)
                )
            }
            var iconRes: Drawable? = null
            // The media type chooses the overlay icon. Other types hide the icon view and leave
            // iconRes null, so setImageDrawable below clears any image.
            when (hotItem.mediaType) {
                ArticleType.VIDEO -> {
                    imgPlayIcon.visibleOrGone(true)
                    iconRes = ResUtils.getDrawable(R.drawable.now_common_video_icon_show)
                }

                ArticleType.AUDIO -> {
                    imgPlayIcon.visibleOrGone(true)
                    iconRes = ResUtils.getDrawable(R.drawable.now_common_audio_icon_show)
                }

                ArticleType.SPECIAL -> {
                    imgPlayIcon.visibleOrGone(true)
                    iconRes = ResUtils.getDrawable(R.drawable.now_home_atlas_icon)
                }

                else -> {
                    imgPlayIcon.visibleOrGone(false)
                }
            }
            iconRes?.apply {
                // Bounds are set from the drawable's minimum width and height before it is handed
                // to the ImageView.
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
            imgPlayIcon.setImageDrawable(iconRes)
            // A row click sends the page, module and element names with the article id, title and
            // 1-based rank to ANLS, then opens the article and passes imgCover to the router.
            subView.clickWithTrigger {
                ANLS.forceClickClick(
                    "discoverPage",
                    "hotArticle", "article", hashMapOf(
                        "articleID" to hotItem.id.toString(),
                        "articleName" to hotItem.title,
                        "feedID" to index + 1
                    )
                )
                router.goArticle(
                    hotItem.id, null, null,
                    hotItem.mediaType, MediaInfo.instance(
                        hotItem.coverUrl.toUrlOrigin(),
                        hotItem.thumbnails
                    ),
                    imgCover
                )
            }
        }
        // The more link sends only the three names to ANLS, with no item data, and then opens the
        // hot rank page.
        itemView.findViewById<TextView>(R.id.tv_more)
            .setOnClickListener {
                ANLS.forceClickClick(
                    "discoverPage",
                    "hotArticle", "more"
                )
                router.goHotRankPage()
            }
        view?.findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder)
            ?.apply {
                addView(itemView)
            }
    }

    private
    /**
     * Topics are split into groups of four, and each group becomes one item of the horizontal
     * list.
     */
    fun showTopic(topicList: List<DiscoverEntry>) {
        val itemView = LayoutInflater.from(requireContext()).inflate(
            R.layout.now_layout_subscribe_module_topic,
            view?.findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder),
            false
        )
        val recyclerview =
            itemView.findViewById<RecyclerView>(R.id.recyclerview_topic)
        recyclerview.layoutManager = LinearLayoutManager(requireContext(), HORIZONTAL, false)
        val topicAdapter = DiscoverTopicAdapter(this, recyclerview)
        // fixedGrouping returns null for an empty list, and then itemList becomes null through the
        // safe call.
        topicAdapter.itemList = fixedGrouping(topicList, 4)?.toMutableList()
        recyclerview.adapter = topicAdapter
        // Restores the last recorded scroll position when the topic section is rebuilt, such as
        // after a refresh.
        scrollToPosition(recyclerview)
        view?.findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder)
            ?.apply {
                addView(itemView)
            }
    }

    /**
     * Scroll state of the topic list. It starts at position 0 with offset 0, which means the start
     * of the list. Only getPositionAndOffset updates it, and it is public so any code holding the
     * RecyclerView can record it.
     */
    private var lastPosition = 0
    private var lastOffset = 0
    fun getPositionAndOffset(recyclerView: RecyclerView) {
        // Records the first attached child's left edge and adapter position; if no child is
        // attached, the old values are kept.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        //获取可视的第一个view
        val topView: View? = layoutManager.getChildAt(0)
        if (topView != null) {
            //获取与该view的左边的偏移量
            lastOffset = topView.left
            //得到该View的数组位置(条目的索引值)
            lastPosition = layoutManager.getPosition(topView)
        }
    }

    //让RecyclerView滚动到指定位置
    private fun scrollToPosition(recyclerview: RecyclerView) {
        // Example: with lastPosition 2 and lastOffset -30, item 2 is laid out with its left edge
        // 30 px past the start.
        if (recyclerview.layoutManager != null && lastPosition >= 0) {
            (recyclerview.layoutManager as LinearLayoutManager?)!!
                .scrollToPositionWithOffset(lastPosition, lastOffset)
        }
    }

    /**
     * Splits source into consecutive groups of n. It returns null when source is null or empty, or
     * when n is not positive.
     */
    private fun <T> fixedGrouping(source: List<T>?, n: Int): List<List<T>>? {
        if (null == source || source.isEmpty() || n <= 0) return null
        val result: MutableList<List<T>> = java.util.ArrayList()
        // Number of groups, rounded up: 10 items with n = 4 gives ceil(2.5) = 3.
        val size = Math.ceil(source.size.toDouble() / n).toInt()
        for (i in 0 until size) {
            val subset = java.util.ArrayList<T>()
            // With 10 items and n = 4, group indexes run 0..3, 4..7 and 8..11; the bounds check
            // keeps only 8 and 9, so the last group is shorter.
            for (j in i * n until (i + 1) * n) {
                if (j < source.size) {
                    subset.add(source[j])
                }
            }
            result.add(subset)
        }
        return result
    }

    private
    /**
     * Built like showColumn: an adapter with a click listener that holds that adapter, inside a
     * horizontal list added to the holder.
     */
    fun showAuthor(authorList: List<DiscoverEntry>) {
        val itemView = LayoutInflater.from(requireContext()).inflate(
            R.layout.now_layout_subscribe_module_author,
            view?.findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder),
            false
        )
        val recyclerview =
            itemView.findViewById<RecyclerView>(R.id.recyclerview_author)
        recyclerview.layoutManager = LinearLayoutManager(requireContext(), HORIZONTAL, false)
        val authorAdapter = AuthorAdapter(this)
        authorAdapter.setOnItemClickListener(AuthorItemClickListener(this, authorAdapter))
        authorAdapter.itemList = authorList.toMutableList()
        recyclerview.adapter = authorAdapter
        view?.findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder)
            ?.apply {
                addView(itemView)
            }
    }

    /**
     * Shows the overlay with only the loading view. Unlike the other three states, it does not
     * stop the refresh indicator.
     */
    private fun onLoading() {
        requireView().findViewById<View>(R.id.fl_statusHolder).apply {
            visibility = View.VISIBLE
            requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.VISIBLE
            requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
            requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
        }
    }

    /**
     * Stops the pull-to-refresh indicator and shows the overlay with only the error view, whose
     * retry action was set in onViewCreated.
     */
    private fun onError() {
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_discovery)
            .finishRefresh()
        requireView().findViewById<View>(R.id.fl_statusHolder).apply {
            visibility = View.VISIBLE
            requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
            requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.VISIBLE
            requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
        }
    }

    /**
     * Stops the refresh indicator and shows the overlay with only the empty view.
     */
    private fun onEmpty() {
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_discovery)
            .finishRefresh()
        requireView().findViewById<View>(R.id.fl_statusHolder).apply {
            visibility = View.VISIBLE
            requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
            requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
            requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the whole overlay so the built sections are visible; the loading, error and empty
     * views keep their last visibility.
     */
    private fun onContent() {
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_discovery)
            .finishRefresh()
        requireView().findViewById<View>(R.id.fl_statusHolder).apply {
            visibility = View.GONE
        }
    }
}
