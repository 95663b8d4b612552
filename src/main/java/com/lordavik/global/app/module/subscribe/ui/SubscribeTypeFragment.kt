/*
 * Shows one category of the user's subscriptions, picked by an integer "type" argument, as a paged
 * list with pull-to-refresh, load-more, and loading, error and empty overlays. onCreate reads the
 * type and gets a fragment-scoped SubscribeViewModel. onViewCreated then wires observers for the
 * status, first-page and load-more LiveData and calls refresh(). A first page rebuilds the adapter
 * through showMySubscribe, and later pages are appended by increaseMySubscribe, so a first page
 * must arrive before any load-more page. An activity-scoped DataShareViewModel delivers subscribe,
 * unsubscribe, follow and unfollow results, and a successful one reloads the list.
 */
package com.lordavik.global.app.module.subscribe.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.DataShareViewModel
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.UIStatus
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.subscribe.model.bean.SubscribeItem
import com.lordavik.global.app.module.subscribe.vm.SubscribeViewModel
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.annotations.InterfaceInfo
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.ui.LoadingView
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.dp2pxInSize
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout
import org.koin.android.ext.android.getKoin
import kotlin.LazyThreadSafetyMode

/**
 * Meant to be built through newInstance so the type travels in the arguments; without them the
 * fragment shows category 0.
 */
class SubscribeTypeFragment : Fragment() {

    // type: 0 column, 1 topic, 2 author
    var type = 0
    lateinit var viewModel: SubscribeViewModel
    /**
     * Resolved from Koin only on first access, which happens in the empty-view button's click
     * listener, so no lock is taken.
     */
    private val router by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<IRouter>() }
    /**
     * Scoped to the activity, so results posted by other screens of the same activity reach this
     * fragment as events keyed by name.
     */
    private val shareViewModel: DataShareViewModel by activityViewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle, or a bundle without "type", both give 0, because getInt
        // defaults to 0.
        type = arguments?.getInt("type") ?: 0
        // The provider is keyed on this fragment, so each SubscribeTypeFragment instance gets its
        // own view model and its own paging state.
        viewModel = ViewModelProvider(this).get(SubscribeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.now_fragment_subscribe_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Any type other than 0, 1 or 2 leaves the tip text from the layout unchanged.
        when (type) {
            0 -> view.findViewById<TextView>(R.id.txt_emptyView_tip).text =
                ResUtils.getString(R.string.now_no_column)
            1 -> view.findViewById<TextView>(R.id.txt_emptyView_tip).text =
                ResUtils.getString(R.string.now_no_topic)
            2 -> view.findViewById<TextView>(R.id.txt_emptyView_tip).text =
                ResUtils.getString(R.string.now_no_author)
        }
        view.findViewById<TextView>(R.id.txt_emptyView_btn).text =
            ResUtils.getString(R.string.now_Follow)
        view.findViewById<TextView>(R.id.txt_emptyView_btn)
            .setOnClickListener { router.goHomePage(this, 2) }

        // Retrying from the error view starts a full reload from the first page.
        view.findViewById<ErrorView>(R.id.error_view).setLoadingListener {
            refresh()
        }

        // Every status other than Loading, Empty and Error hides all three overlays, which leaves
        // the list visible.
        viewModel.statusLiveData.observe(viewLifecycleOwner) { status ->
            when (status) {
                UIStatus.Loading -> onLoading()
                UIStatus.Empty -> onEmpty()
                UIStatus.Error -> onError()
                else -> onContent()
            }
        }

        // A null page is shown as an error. When page >= totalPages, for example page 3 of 3,
        // load-more is switched off right away.
        viewModel.mySubscribeLiveData.observe(viewLifecycleOwner) { page ->
            if (page == null) {
                onError()
            } else {
                val list = page.list
                showMySubscribe(list)
                view.findViewById<AllNowRefreshLayout>(R.id.srl_subscribeType)
                    .setNoMoreData(page.page >= page.totalPages)
            }
        }
        // On a null page the load-more is finished as failed and the rows already shown stay.
        // Otherwise the rows are appended, and the page count decides whether more pages may still
        // be requested.
        viewModel.loadMoreMySubscribeLiveData.observe(viewLifecycleOwner) { page ->
            if (page == null) {
                view.findViewById<AllNowRefreshLayout>(R.id.srl_subscribeType).finishLoadMore(false)
            } else {
                val list = page.list
                increaseMySubscribe(list)
                if (page.page >= page.totalPages) {
                    view.findViewById<AllNowRefreshLayout>(R.id.srl_subscribeType)
                        .finishLoadMoreWithNoMoreData()
                } else {
                    view.findViewById<AllNowRefreshLayout>(R.id.srl_subscribeType)
                        .finishLoadMore(true)
                }
            }
        }

        // Runs on every view creation, so returning to this fragment from the back stack registers
        // new observers and reloads the list.
        observeSubscribe()

        refresh()
    }

    private fun observeSubscribe() {
        // Each event key is the IAllNow interface's class name plus an operation suffix. Only a
        // status of 1 starts a reload.
        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".subscribe")
            .observe(viewLifecycleOwner, { t ->
                if (t.status == 1) {
                    refresh()
                }
            })

        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".unsubscribe")
            .observe(viewLifecycleOwner, { t ->
                if (viewModel.isCalledByMyself) {
                    viewModel.isCalledByMyself = false
                } else {
                    if (t.status == 1) {
                        refresh()
                    }
                }
            })

        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".follow")
            .observe(viewLifecycleOwner, { t ->
                if (t.status == 1) {
                    refresh()
                }
            })

        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".unfollow")
            .observe(viewLifecycleOwner, { t ->
                if (t.status == 1) {
                    refresh()
                }
            })
    }

    /**
     * Expects the adapter installed by showMySubscribe. If no adapter is set yet, the cast throws.
     */
    private fun increaseMySubscribe(list: List<SubscribeItem>) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview_subscribeType)
        val adapter = recyclerView.adapter as AllNowAdapter<SubscribeItem>
        adapter.add(list)
    }

    private fun refresh() {
        viewModel.refreshMyTypeSubscribe(type)
    }

    /**
     * Each first page installs a new layout manager and a new adapter, which resets the scroll
     * position. It also sets the load-more listener again.
     */
    private fun showMySubscribe(list: List<SubscribeItem>) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview_subscribeType)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = object : AllNowAdapter<SubscribeItem>() {
            override fun getViewHolderResId(parent: ViewGroup, viewType: Int) =
                R.layout.now_item_my_subscribe

            override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {
                // With no item list, nothing is bound.
                val list = itemList ?: return
                val itemView = holder.itemView
                val item = list[position]

                val content: ConstraintLayout = itemView.findViewById(R.id.content)
                val txtUnsubscribe: TextView = itemView.findViewById(R.id.txt_unsubscribe)
                val imgCover: ImageView = itemView.findViewById(R.id.img_cover)
                val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
                val txtDesc: TextView = itemView.findViewById(R.id.txt_desc)

                NowImageLoader.loadAvatar(
                    requireContext(),
                    imgCover,
                    MediaInfo.instance(item.coverUrl.toUrlOrigin(), item.thumbnails)
                )
                txtTitle.text = item.title
                txtDesc.text = item.summary
                if (item.summary.isNullOrEmpty()) {
                    txtDesc.visibility = View.GONE
                } else {
                    txtDesc.visibility = View.VISIBLE
                }

                // Recycled rows keep their old params, so every row except the first is reset to 0
                // to stop the 5dp top margin from spreading to other rows.
                val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = if (position == 0) {
                    dp2pxInSize(requireContext(), 5f)
                } else {
                    0
                }
                itemView.layoutParams = layoutParams

                content.setOnClickListener {
                    // A subscribeType outside 0 to 2 gives 0 as the destination id passed to
                    // actionStart.
                    val goRouter = when (item.subscribeType) {
                        0 -> R.id.go_column_detail
                        1 -> R.id.go_tag_detail
                        2 -> R.id.go_author_detail
                        else -> 0
                    }
                    val bundle = Bundle()
                    // The numeric id is sent as a string under "id".
                    bundle.putString("id", "${item.id}")
                    findNowNavController(this@SubscribeTypeFragment).actionStart(
                        goRouter,
                        bundle
                    )
                }

                // Type 2 uses the unfollow label, and every other type uses unsubscribe.
                if (type != 2) {
                    txtUnsubscribe.text =
                        ResUtils.getString(R.string.now_unsubscribe)
                } else {
                    txtUnsubscribe.text =
                        ResUtils.getString(R.string.now_unfollow)
                }
                txtUnsubscribe.setOnClickListener {
                    // The index is looked up again when the callback runs, because earlier
                    // removals may have moved this item away from the position it was bound at. If
                    // the item is no longer in the list, indexOf gives -1 and nothing changes.
                    viewModel.unsubscribeDirectly(item.id.toString(), item.subscribeType) { suc ->
                        if (suc) {
                            val index = list.indexOf(item)
                            if (index >= 0) {
                                list.removeAt(index)
                                // Notifies with the item's own index, found before the removal,
                                // so the row that animates out matches the removed item.
                                notifyItemRemoved(index)
                                // Removing the last row shows the empty overlay directly, without
                                // a status change from the view model.
                                if (list.isEmpty()) {
                                    onEmpty()
                                }
                            }
                        }
                    }
                }
            }

            // Every row uses the same layout, so a single view type is enough.
            override fun getItemViewType(item: SubscribeItem) = 0
        }
        // The items are copied into a mutable list, so removals change only the adapter's copy and
        // not the page's list.
        adapter.itemList = list.toMutableList()
        recyclerView.adapter = adapter

        requireView().findViewById<AllNowRefreshLayout>(R.id.srl_subscribeType)
            .setOnLoadMoreListener {
                // Load-more asks for the next page of the same category, and the result comes back
                // through loadMoreMySubscribeLiveData.
                viewModel.loadMoreMyTypeSubscribe(type)
            }
    }

    /**
     * The four state methods set the same three overlays, with at most one of them visible. None
     * of them hides or shows the list itself.
     */
    private fun onLoading() {
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.VISIBLE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
    }

    private fun onError() {
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
    }

    private fun onEmpty() {
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
        requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
    }

    private fun onContent() {
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
    }

    /**
     * Adds nothing beyond the superclass. Observers are tied to viewLifecycleOwner, so they stop
     * with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Storing the type in the arguments rather than in the field lets it survive recreation,
         * because onCreate reads it back from there.
         */
        fun newInstance(type: Int) = SubscribeTypeFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }
    }
}
