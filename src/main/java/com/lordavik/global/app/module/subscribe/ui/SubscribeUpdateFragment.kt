package com.lordavik.global.app.module.subscribe.ui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.lordavik.global.app.R
import com.lordavik.global.app.module.DataShareViewModel
import com.lordavik.global.app.module.UIStatus
import com.lordavik.global.app.module.article.detail.ui.AllNowArticleDetailFragment
import com.lordavik.global.app.module.subscribe.model.bean.UpdateItem
import com.lordavik.global.app.module.subscribe.vm.SubscribeViewModel
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.annotations.InterfaceInfo
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.ui.LoadingView
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.toCropUrl
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout
import com.lordavik.global.app.module.support.widget.scrollToPositionWithOffset
import com.lordavik.global.app.module.trace.model.bean.TraceRequest
import com.brimemex.dls.marble.common.analysis.ANLS
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SubscribeUpdateFragment : Fragment() {

    private var updateType = 0

    private lateinit var viewModel: SubscribeViewModel
    private val shareViewModel: DataShareViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SubscribeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_fragment_subscribe_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.img_subscribeUpdate_back).setOnClickListener {
            findNowNavController().popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.img_subscribeUpdate_mySubscribe)
            .setOnClickListener {
                findNowNavController().actionStart(R.id.MySubscribeFragment)
            }
        requireView().findViewById<TextView>(R.id.txt_subscribeUpdate_all).setOnClickListener {
            if (updateType != 0) {
                switchToAll(250)
            }
        }
        requireView().findViewById<TextView>(R.id.txt_subscribeUpdate_unread).setOnClickListener {
            if (updateType != 1) {
                switchToUnread(250)
            }
        }
        requireView().findViewById<ErrorView>(R.id.error_view).setLoadingListener {
            onLoading()
            refresh()
        }
        requireView().findViewById<TextView>(R.id.txt_emptyView_btn).setOnClickListener {
            findNowNavController().actionStart(R.id.SubscribeCenterFragment)
        }
        viewModel.statusLiveData.observe(viewLifecycleOwner) {
            when (it) {
                UIStatus.Loading -> {
                    onLoading()
                }
                UIStatus.Error -> {
                    onError()
                }
                UIStatus.Empty -> {
                    onEmpty()
                }
                UIStatus.Content -> {
                    onContent()
                }
                UIStatus.UnRead -> {
                    onEmpty()
                }
                else -> {
                    onContent()
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview_subscribeUpdate).layoutManager =
            LinearLayoutManager(requireContext())
        viewModel.subscribeUpdateLiveData.observe(viewLifecycleOwner) {
            ANLS.pageAddParam(viewLifecycleOwner, "pageNum", "1")
            showUpdate(it.list)
            requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_subscribeUpdate)
                .setNoMoreData(it.page >= it.totalPages)
            requireView().findViewById<TextView>(R.id.txt_subscribeUpdate_totalElements).text =
                ResUtils.getString(R.string.now_articles_total, it.totalElements)
        }
        viewModel.loadMoreUpdateLiveData.observe(viewLifecycleOwner) {
            val refreshLayout =
                requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_subscribeUpdate)
            if (it == null) {
                refreshLayout.finishLoadMore(false)
            } else {
                ANLS.pageAddParam(
                    viewLifecycleOwner,
                    "pageNum",
                    viewModel.currentPage.toString()
                )
                increaseUpdate(it.list)
                if (it.page < it.totalPages) {
                    refreshLayout.finishLoadMore(true)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        }
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_subscribeUpdate)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    viewModel.loadMoreSubscribeUpdate(updateType)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    viewModel.refreshSubscribeUpdate(updateType)
                }
            })
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_subscribeUpdate)
            .setFooterClickListener {
                findNowNavController().actionStart(R.id.SubscribeCenterFragment)
            }
        // Once a trace report succeeds, mark the reported article as read in the list
        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.ITrace::class.java.name + ".reportTrace").observe(viewLifecycleOwner) { event ->
            if (event.status == 1) {
                val requestInfo = event.mArgs?.get(1) as TraceRequest
                val articles = requestInfo.articles
                val id = articles[0].browseId
                val list =
                    requireView().findViewById<RecyclerView>(R.id.recyclerview_subscribeUpdate).adapter as AllNowAdapter<UpdateItem>?
                list?.itemList?.forEachIndexed { index, b ->
                    if (b.id == id) {
                        b.read = 1
                        list.notifyItemChanged(index)
                        return@observe
                    }
                }
            }
        }
        switchToAll()
    }

    private fun increaseUpdate(list: List<UpdateItem>) {
        val adapter =
            requireView().findViewById<RecyclerView>(R.id.recyclerview_subscribeUpdate).adapter as AllNowAdapter<UpdateItem>
        adapter.add(list)
    }

    private fun refresh() {
        requireView().findViewById<TextView>(R.id.txt_subscribeUpdate_totalElements).text = ""
        requireView().findViewById<RecyclerView>(R.id.recyclerview_subscribeUpdate)
            .scrollToPositionWithOffset(0, 0)
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_subscribeUpdate)
            .autoRefresh()
    }

    private fun showUpdate(list: List<UpdateItem>) {
        val adapter = object : AllNowAdapter<UpdateItem>() {
            override fun getViewHolderResId(parent: ViewGroup, viewType: Int) =
                R.layout.now_item_subscribe_update

            override fun getItemViewType(item: UpdateItem) = 0

            override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {
                itemList?.let { list ->
                    val root = holder.itemView
                    val item = list[position]
                    (root.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                        if (position == 0) ResUtils.dp2pxInOffset(5f) else 0
                    val img_cover = holder.itemView.findViewById<ImageView>(R.id.img_cover)
                    val txt_title = holder.itemView.findViewById<TextView>(R.id.txt_title)
                    val txt_authorAndTime =
                        holder.itemView.findViewById<TextView>(R.id.txt_author_and_time)
                    val txt_from = holder.itemView.findViewById<TextView>(R.id.txt_from)
                    ImageLoader.with(requireContext())
                        .placeHolder(ColorDrawable(ResUtils.getColor(R.color.now_default_image_placeholder)))
                        .url(
                            item.coverUrl.toCropUrl(
                                ResUtils.dp2pxInOffset(120f),
                                ResUtils.dp2pxInOffset(
                                    90f
                                )
                            )
                        )
                        .centerCrop().imageView(img_cover).load()
                    txt_title.text = item.title
                    val authorStr = if (item.authorIds.size <= 1) {
                        item.authorName
                    } else {
                        ResUtils.getString(R.string.now_home_author_list,
                            item.authorName,
                            item.authorIds.size.toString()
                        )
                    }
                    txt_authorAndTime.text = "$authorStr / ${item.ptimeShow}"
                    val subscribeSources = StringBuilder()
                    item.subscriptionSource.forEach {
                        subscribeSources.append("「").append(it.title).append("」")
                    }
                    txt_from.text = Html.fromHtml(
                        ResUtils.getString(
                            R.string.now_from,
                            subscribeSources.toString()
                        )
                    )
                    val color = if (item.read==0){
                        ResUtils.getColor(R.color.black)
                    }else{
                        ResUtils.getColor(R.color.now_allNow_text_9B)
                    }
                    txt_from.setTextColor(color)
                    txt_title.setTextColor(color)
                    holder.itemView.setOnClickListener {
                        AllNowArticleDetailFragment.actionStart(
                            this@SubscribeUpdateFragment,
                            item.id
                        )
                    }
                }
            }

        }
        adapter.itemList = list.toMutableList()
        requireView().findViewById<RecyclerView>(R.id.recyclerview_subscribeUpdate).adapter = adapter
    }

    private fun switchToAll(duration: Long = 0) {
        requireView().findViewById<TextView>(R.id.txt_subscribeUpdate_all).animate()
            .setDuration(duration).alpha(1.0f)
        requireView().findViewById<TextView>(R.id.txt_subscribeUpdate_unread).animate()
            .setDuration(duration).alpha(0.0f)
        requireView().findViewById<TextView>(R.id.txt_emptyView_tip)
            .setText(ResUtils.getString(R.string.now_no_subscribe_article))
        updateType = 0
        refresh()
    }

    private fun switchToUnread(duration: Long = 0) {
        requireView().findViewById<TextView>(R.id.txt_subscribeUpdate_all).animate()
            .setDuration(duration).alpha(0.0f)
        requireView().findViewById<TextView>(R.id.txt_subscribeUpdate_unread).animate()
            .setDuration(duration).alpha(1.0f)
        requireView().findViewById<TextView>(R.id.txt_emptyView_tip)
            .setText(ResUtils.getString(R.string.now_no_unread_article))
        updateType = 1
        refresh()
    }

    private fun onLoading() {
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.VISIBLE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
    }

    private fun onError() {
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_subscribeUpdate)
            .finishRefresh()
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
    }

    private fun onEmpty() {
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_subscribeUpdate)
            .finishRefresh()
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
        requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
    }

    private fun onContent() {
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_subscribeUpdate)
            .finishRefresh()
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
    }
}
