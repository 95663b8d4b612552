/*
 * Shows the subscribe center screen: a module list driven by a loading, empty, error or content
 * status, plus a horizontal "my subscribe" strip that pages in more items. The view model's
 * LiveData feeds all data. The fragment observes status, the first or refreshed my-subscribe page,
 * and load-more pages, then asks for data 200 ms after the view exists. Two flags decide which
 * path a my-subscribe result takes. The first usable result builds the adapter through
 * showMySubscribe, and later results refresh or append to it. Subscribe and follow events shared
 * through the activity-scoped view model make the strip reload while it is showing items.
 */
package com.lordavik.global.app.module.subscribe.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.AllNowNavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R
import com.lordavik.global.app.module.DataShareViewModel
import com.lordavik.global.app.module.UIStatus
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.search.ui.SearchFragment
import com.lordavik.global.app.module.subscribe.model.bean.SubscribeItem
import com.lordavik.global.app.module.subscribe.vm.SubscribeViewModel
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.annotations.InterfaceInfo
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.ui.EmptyView
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.ui.LoadingView
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshHorizontal
import com.brimemex.dls.marble.common.analysis.ANLS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 功能描述: 订阅中心
 */
class SubscribeCenterFragment : Fragment() {

    companion object {
        /**
         * Navigates from the given fragment to this screen by its destination id.
         */
        fun actionStart(from: Fragment) {
            from.findNowNavController().actionStart(R.id.SubscribeCenterFragment)
        }
    }

    /**
     * Scoped to this fragment, so its LiveData is re-observed with each new view lifecycle.
     */
    private lateinit var viewModel: SubscribeViewModel

    /**
     * Activity-scoped, so subscribe and follow events raised on other screens of the same activity
     * reach this one.
     */
    private val shareViewModel by activityViewModels<DataShareViewModel>()

    /**
     * Becomes true once the first non-null my-subscribe result has been handled. While false, a
     * result builds the strip, and once true, results only refresh it.
     */
    private var hasShow = false
    /**
     * Set to false when the first result had an empty list, because then no adapter is installed.
     * The refresh, append and event paths all check it, since they need the adapter that
     * showMySubscribe installs.
     */
    private var hasMySubscribe = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SubscribeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_fragment_subscribe_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close icon pops this screen off the back stack.
        requireView().findViewById<ImageView>(R.id.img_subscribeCenter_close).setOnClickListener {
            AllNowNavHostFragment.findNavController(this).popBackStack()
        }
        requireView().findViewById<TextView>(R.id.txt_subscribeCenter_search).setOnClickListener {
            //首页搜索按钮
            ANLS.forceClickClick("subscriberCenter", "search", "")
            SearchFragment.actionStart(this)
        }
        // A null status and any status not matched above also fall through to onContent, which
        // hides the status overlay.
        viewModel.statusLiveData.observe(viewLifecycleOwner) { status: UIStatus? ->
            when (status) {
                UIStatus.Loading -> onLoading()
                UIStatus.Empty -> onEmpty()
                UIStatus.Error -> onError()

                UIStatus.Content -> {
                    onContent()
                }
                else -> {
                    onContent()
                }
            }
        }
        // Retrying from the error view asks again for both the module list and the first
        // my-subscribe page.
        requireView().findViewById<ErrorView>(R.id.error_view).setLoadingListener {
            requestData()
        }

        viewModel.mySubscribeLiveData.observe(viewLifecycleOwner) { subscribe ->
            if (!hasShow) {
                // A null result leaves hasShow false, so the next non-null result still goes
                // through the first-show branch and builds the strip.
                if (subscribe == null) {
                    //当请求不回来的时候，隐藏订阅的内容
                    requireView().findViewById<FrameLayout>(R.id.fl_subscribeCenter_mySubscribe).isVisible = false
                    hasShow = false
                    hasMySubscribe = true
                } else {
                    hasShow = true
                    // An empty list hides the section for good in this view's lifetime, because
                    // hasMySubscribe false blocks later refreshes and appends.
                    if (subscribe.list.isNullOrEmpty()) {
                        requireView().findViewById<FrameLayout>(R.id.fl_subscribeCenter_mySubscribe).isVisible = false
                        hasMySubscribe = false
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.fl_subscribeCenter_mySubscribe).isVisible = true
                        hasMySubscribe = true
                        showMySubscribe(subscribe.list)
                        // For example, page 1 of 3 gives haveMoreData true, so load-more stays
                        // enabled. Page 3 of 3 gives false, so the footer reports no more data.
                        val haveMoreData = subscribe.page < subscribe.totalPages
                        requireView().findViewById<AllNowRefreshHorizontal>(R.id.srh_mySubscribe).setNoMoreData(!haveMoreData)
                    }
                }
            } else {
                // After the first show, a result replaces the adapter's items only when that
                // adapter exists. Null results are ignored here.
                if (subscribe != null && hasMySubscribe) {
                    refreshMySubscribe(subscribe.list)
                    val haveMoreData = subscribe.page < subscribe.totalPages
                    requireView().findViewById<AllNowRefreshHorizontal>(R.id.srh_mySubscribe).setNoMoreData(!haveMoreData)
                }
            }
        }
        // Results of loadMoreMyTotalSubscribe, started by the strip's load-more listener. Null
        // means the page failed, so loading stops with a failure flag.
        viewModel.loadMoreMySubscribeLiveData.observe(viewLifecycleOwner) { subscribe ->
            if (subscribe == null) {
                requireView().findViewById<AllNowRefreshHorizontal>(R.id.srh_mySubscribe).finishLoadMore(false)
            } else {
                if (hasMySubscribe) {
                    increaseMySubscribe(subscribe.list)
                }
                // Same page test as the first page. When the last page is reached, the footer
                // switches to no more data instead of another load.
                if (subscribe.page < subscribe.totalPages) {
                    requireView().findViewById<AllNowRefreshHorizontal>(R.id.srh_mySubscribe).finishLoadMore(true)
                } else {
                    requireView().findViewById<AllNowRefreshHorizontal>(R.id.srh_mySubscribe).finishLoadMoreWithNoMoreData()
                }
            }
        }
        observeSubscribe()
        // Both observers above are registered before this delayed request, so its first results
        // are handled.
        view.postDelayed({
            requestData()
        }, 200)
    }

    private fun observeSubscribe() {
        // Each event key is the interface class name plus an operation suffix. Only status 1
        // triggers a reload, and only when the strip is built and has items.
        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".subscribe")
            .observe(viewLifecycleOwner) { info ->
                if (info.status == 1) {
                    if (hasShow && hasMySubscribe) {
                        viewModel.refreshMyTotalSubscribe()
                    }
                }
            }
        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".unsubscribe")
            .observe(viewLifecycleOwner) { info ->
                if (info.status == 1) {
                    if (hasShow && hasMySubscribe) {
                        viewModel.refreshMyTotalSubscribe()
                    }
                }
            }
        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".follow")
            .observe(viewLifecycleOwner) { info ->
                if (info.status == 1) {
                    if (hasShow && hasMySubscribe) {
                        viewModel.refreshMyTotalSubscribe()
                    }
                }
            }
        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".unfollow")
            .observe(viewLifecycleOwner) { info ->
                if (info.status == 1) {
                    if (hasShow && hasMySubscribe) {
                        viewModel.refreshMyTotalSubscribe()
                    }
                }
            }
    }

    private fun refreshMySubscribe(data: List<SubscribeItem>) {
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerview_mySubscribe)
        // The cast relies on showMySubscribe having set this adapter. Callers reach here only when
        // hasShow and hasMySubscribe are both true, which means it has run.
        val myAdapter = rv.adapter as AllNowAdapter<SubscribeItem>
        //刷新adapter在主线程运行，随视图生命周期取消
        viewLifecycleOwner.lifecycleScope.launch {
            myAdapter.refresh(data)
            withContext(Dispatchers.Main) {
                val noContentTxt = requireView().findViewById<TextView>(R.id.txt_mySubscribe_noContent)
                // The "no content" text shows when a refresh comes back empty, for example after
                // the last subscription was removed on another screen.
                if (data.isEmpty()) {
                    noContentTxt.isVisible = true
                } else {
                    noContentTxt.isVisible = false
                }
            }
        }
    }

    /**
     * Appends a load-more page to the existing adapter. Only reached when hasMySubscribe is true,
     * so the adapter from showMySubscribe is present.
     */
    private fun increaseMySubscribe(data: List<SubscribeItem>) {
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerview_mySubscribe)
        val myAdapter = rv.adapter as AllNowAdapter<SubscribeItem>
        myAdapter.add(data)
    }

    /**
     * Runs once per view, on the first non-empty result. It sets the horizontal layout, the
     * adapter, the load-more listener and the "more" button.
     */
    private fun showMySubscribe(data: List<SubscribeItem>) {
        requireView().findViewById<TextView>(R.id.txt_mySubscribe_noContent).isVisible = false
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerview_mySubscribe)
        rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Uses a single row layout and view type 0 for every item.
        val myAdapter = object : AllNowAdapter<SubscribeItem>() {
            override fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int {
                return R.layout.now_item_subscribe_center_mine
            }

            override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {
                itemList?.let {
                    val item = it[position]
                    val view = holder.itemView
                    val imageView = holder.itemView.findViewById<ImageView>(R.id.img_avatar)
                    holder.itemView.findViewById<TextView>(R.id.txt_name).text = item.title
                    // Loads the avatar from the cover URL passed through toUrlOrigin, together
                    // with the item's thumbnails.
                    NowImageLoader.loadAvatar(
                        requireContext(),
                        imageView,
                        MediaInfo.instance(item.coverUrl.toUrlOrigin(), item.thumbnails)
                    )

                    view.setOnClickListener {
                        // subscribeType 0 opens a column, 1 a tag, and 2 an author. Any other
                        // value yields destination 0 and logs no analytics event below.
                        val resID = when (item.subscribeType) {
                            0 -> {
                                //订阅的是头条栏目
                                R.id.go_column_detail
                            }
                            1 -> {
                                //订阅的是头条标签(tag)
                                R.id.go_tag_detail
                            }
                            2 -> {
                                //订阅的是用户，就是作者
                                R.id.go_author_detail
                            }
                            else -> 0
                        }

                        // The analytics payload keys and the type label follow the same three
                        // subscribe types as the destination choice.
                        when (item.subscribeType) {
                            //我的订阅中订阅内容点击
                            0 -> {
                                //订阅的是头条栏目
                                ANLS.forceClickClick(
                                    "subscriberCenter",
                                    "mySubscribe",
                                    "content",
                                    hashMapOf(
                                        "columnID" to item.id.toString(),
                                        "type" to "column",
                                        "columnName" to item.title
                                    )
                                )
                            }
                            1 -> {
                                //订阅的是头条标签(tag)
                                ANLS.forceClickClick(
                                    "subscriberCenter",
                                    "mySubscribe",
                                    "content",
                                    hashMapOf(
                                        "tagID" to item.id.toString(),
                                        "type" to "tag",
                                        "tagName" to item.title
                                    )
                                )
                            }
                            2 -> {
                                //订阅的是用户，就是作者
                                ANLS.forceClickClick(
                                    "subscriberCenter",
                                    "mySubscribe",
                                    "content",
                                    hashMapOf(
                                        "userID" to item.id.toString(),
                                        "type" to "user",
                                        "userName" to item.title
                                    )
                                )
                            }
                        }

                        // The target screen receives the item id as a string under the key "id".
                        findNowNavController().actionStart(
                            resID,
                            Bundle().apply {
                                putString("id", item.id.toString())
                            })
                    }
                }
            }

            override fun getItemViewType(item: SubscribeItem): Int {
                return 0
            }
        }
        // The data is copied into a new mutable list so the adapter owns its own list before it is
        // attached to the RecyclerView.
        myAdapter.itemList = data.toMutableList()
        requireView().findViewById<RecyclerView>(R.id.recyclerview_mySubscribe).adapter = myAdapter

        // Load-more only asks the view model for the next page. The page arrives through
        // loadMoreMySubscribeLiveData.
        requireView().findViewById<AllNowRefreshHorizontal>(R.id.srh_mySubscribe).setOnLoadMoreListener {
            viewModel.loadMoreMyTotalSubscribe()
        }

        // The "more" icon logs a click and then opens the full my-subscribe screen.
        requireView().findViewById<ImageView>(R.id.img_mySubscribe_more).setOnClickListener {
            //我的订阅部分的更多
            ANLS.forceClickClick("subscriberCenter", "mySubscribe", "more")
            findNowNavController().actionStart(R.id.MySubscribeFragment)
        }
    }

    /**
     * Starts both loads. Their outcomes come back only through the LiveData observed in
     * onViewCreated.
     */
    private fun requestData() {
        viewModel.getModuleList()
        viewModel.refreshMyTotalSubscribe()
    }

    /**
     * Resets the flags because a recreated view has a new RecyclerView with no adapter. The first
     * result after recreation must therefore build the strip again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        hasShow = false
        hasMySubscribe = true
    }


    /**
     * The status overlay shows exactly one of the loading, error and empty views. onContent hides
     * the whole overlay instead.
     */
    private fun onLoading() {
        requireView().findViewById<FrameLayout>(R.id.fl_statusHolder).isVisible = true
        requireView().findViewById<LoadingView>(R.id.loading_view).isVisible = true
        requireView().findViewById<ErrorView>(R.id.error_view).isVisible = false
        requireView().findViewById<EmptyView>(R.id.empty_view).isVisible = false
    }


    private fun onError() {
        requireView().findViewById<FrameLayout>(R.id.fl_statusHolder).isVisible = true
        requireView().findViewById<LoadingView>(R.id.loading_view).isVisible = false
        requireView().findViewById<ErrorView>(R.id.error_view).isVisible = true
        requireView().findViewById<EmptyView>(R.id.empty_view).isVisible = false
    }


    private fun onEmpty() {
        requireView().findViewById<FrameLayout>(R.id.fl_statusHolder).isVisible = true
        requireView().findViewById<LoadingView>(R.id.loading_view).isVisible = false
        requireView().findViewById<ErrorView>(R.id.error_view).isVisible = false
        requireView().findViewById<EmptyView>(R.id.empty_view).isVisible = true
    }

    /**
     * Hides only the overlay holder and leaves its child views' visibility as it was.
     */
    private fun onContent() {
        requireView().findViewById<FrameLayout>(R.id.fl_statusHolder).isVisible = false
    }


}
