/*
 * Shows a column's detail page: a collapsing header with the column's cover, name, description and
 * subscriber avatars, and below it a paged list of the column's articles with a block of authors
 * placed at list index 6. The fragment reads the column id from its arguments and registers
 * observers on the view model's LiveData. It then calls refresh, which clears the list and asks
 * the view model for the first page; later pages arrive through load-more. articleList is the
 * single backing list the adapter reads, so every change to it is followed by a notify call.
 * Subscription changes go back to the previous screen through the back stack's savedStateHandle.
 */
package com.lordavik.global.app.module.column.detail.ui

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.bratelor.dls.marble.baseui.view.CompositionAvatarView
import com.bratelor.dls.marble.baseui.view.windowInset.MultiApplyWindowConstraintLayout
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.data.Authors
import com.lordavik.global.app.module.article.detail.data.IColumnDetailItem
import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment
import com.lordavik.global.app.module.column.detail.viewmodel.ColumnDetailViewModel
import com.lordavik.global.app.module.share.ShareAction
import com.lordavik.global.app.module.share.ShareMedia
import com.lordavik.global.app.module.share.SharePanel
import com.lordavik.global.app.module.share.ShareType
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.utils.DefaultAvatarUtils
import com.lordavik.global.app.module.support.utils.NowCrashUtils
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.toCropUrl
import com.lordavik.global.app.module.support.utils.toShortNum
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout
import com.lordavik.global.app.utils.loadingbutton.CircleRingButton
import com.lordavik.global.app.utils.loadingbutton.RectRingButton
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.brimemex.dls.marble.common.analysis.ANLS
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import org.koin.android.ext.android.inject

class ColumnDetailFragment : Fragment() {

    private val router by inject<IRouter>()

    /**
     * Confirmation sheet for unsubscribing from the column, built on first use and then reused;
     * confirming calls toggleSubscribe on the view model.
     */
    private val unsubDialog = lazy{
        UnsubscribeBottomFragment().apply {
            actionStr = R.string.now_unsubscribe
            unsubscribe = { vm.toggleSubscribe() }
        }
    }

    /**
     * Confirmation sheet for unfollowing an author, built once and reused. Its unsubscribe
     * callback is replaced before each show, so it always acts on the author last tapped.
     */
    val unsubAuthorDialog = lazy{
        UnsubscribeBottomFragment()
    }

    /**
     * Draws the authors block and reports taps, follow clicks and load-more requests back to the
     * lambdas set in init.
     */
    private var authorDelegate = ColumnAuthorsItemAdapterDelegate()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.now_activity_colume_detail, container, false)
    }


    /**
     * Holds the subscription that loads the subscriber avatars. It is disposed before a new load
     * starts and again in onDestroyView.
     */
    var dispose: Disposable? = null

    /**
     * Backing list handed to the adapter by reference. It mixes ArticleMeta rows with one Authors
     * row kept at index 6, and it is only changed on the main thread by the observers below.
     */
    val articleList = mutableListOf<IColumnDetailItem>()

    val vm by viewModels<ColumnDetailViewModel>()

    /**
     * Assigned in init, so it exists before onCreateView and refresh can call notify on it.
     */
    lateinit var adapter: ListDelegationAdapter<List<IColumnDetailItem>>

    /**
     * Runs when the object is constructed. The lambdas only read articleList, vm and router when a
     * click happens, which is after the fragment is attached.
     */
    init {
        val delegate = ColumnMomentItemAdapterDelegate()
        // pos is an index inside the authors block, not in articleList, so the author comes from
        // the Authors row at index 6. positionID is sent 1-based: pos 0 is sent as 1.
        authorDelegate.onItemClick = { pos ->
            if (articleList[6] is Authors){
                val authors = articleList[6] as Authors
                val author = authors.authors[pos]
                val name = vm.columnInfo.value?.name ?: ""
                ANLS.forceClickClick(
                    "columnPage",
                    "profile",
                    "name",
                    hashMapOf(
                        "columnID" to vm.columnId,
                        "userID" to author.id.toString(),
                        "columnName" to name,
                        "userName" to author.name,
                        "positionID" to pos + 1,
                    )
                )
                // Opens the tapped author's profile after the click has been reported.
                router.goUserDetail(author.id.toString())
            }
        }
        // Follows or unfollows an author in the authors block at the given position.
        authorDelegate.onSubClick = { pos ->
            if (articleList[6] is Authors){
                val authors = articleList[6] as Authors
                val size = authors.authors.size
                // Ignores positions that have gone stale because the author list changed after the
                // row was bound.
                if (pos in 0 until size){
                    val author = authors.authors[pos]
                    // Unfollowing asks for confirmation first, while following happens at once.
                    // The current subscribed flag is passed so the view model knows which way to
                    // toggle.
                    if (author.subscribed){
                        unsubAuthorDialog.value.unsubscribe = {
                            vm.followAuthor(author.id.toString(),pos,author.subscribed,author)
                        }
                        unsubAuthorDialog.value.show(childFragmentManager,"unsub author")
                    }else{
                        vm.followAuthor(author.id.toString(),pos,author.subscribed,author)
                    }
                }
            }

        }
        // Asks the view model for the next page of authors; the result comes back through
        // authorsData.
        authorDelegate.onLoadMore = {
            vm.getAuthors()
        }
        // The article delegate and the authors delegate share one adapter, and each renders its
        // own item type from articleList.
        adapter = ListDelegationAdapter(
            delegate,
            authorDelegate
        )
        // view is passed on to router.goArticle together with the article's cover and media type.
        delegate.onItemClick = { pos, view ->
            if (pos in 0..articleList.lastIndex){
                val data = articleList[pos]
                if (data is ArticleMeta) {
                    val id = data.atcId()
                    val name = vm.columnInfo.value?.name ?: ""
                    // feedID is 1-based, so the first row in the list is sent as 1.
                    ANLS.forceClickClick(
                        "columnPage",
                        "feedArticles",
                        "",
                        hashMapOf(
                            "columnID" to vm.columnId,
                            "columnName" to name,
                            "articleID" to id,
                            "articleName" to (articleList[pos] as ArticleMeta).title.orEmpty(),
                            "type" to (articleList[pos] as ArticleMeta).articleType().toString(),
                            "feedID" to pos + 1
                        )
                    )
                    router.goArticle(
                        id,
                        mediaType = data.articleType(),
                        mediaInfo = data.cover,
                        view = view
                    )
                }
            }
        }
    }

    val glideOptimize = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when(newState){
                RecyclerView.SCROLL_STATE_IDLE -> {
                    Glide.with(this@ColumnDetailFragment.requireContext()).resumeRequests()
                }
                else -> {
                    Glide.with(this@ColumnDetailFragment.requireContext()).pauseRequests()
                }
            }
        }
    }

    /**
     * Sends the column id, the name and the view model's current page count to ANLS each time the
     * page resumes. The name is empty until columnInfo has loaded.
     */
    override fun onResume() {
        super.onResume()
        ANLS.pageAddParam(this.viewLifecycleOwner,"columnID", vm.columnId, "columnName", vm.columnInfo.value?.name ?: "", "newPageNum", vm.curPage.toString())
    }

    /**
     * Wires the static controls first, then bindData registers the observers and starts the first
     * load, and pageCallBack listens for author follow changes made on other screens.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load-more is on from the start; refresh later calls resetNoMoreData so it works again
        // after an earlier end-of-data.
        view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).setEnableLoadMore(true)
        view.findViewById<ImageView>(R.id.img_back).clickWithTrigger {
            findNowNavController().popBackStack()
        }
        view.findViewById<RecyclerView>(R.id.rv).run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ColumnDetailFragment.adapter
            // Gives the adapter the same articleList instance, so later add and clear calls are
            // seen without calling setItems again.
            this@ColumnDetailFragment.adapter.setItems(articleList)
            adapter?.notifyDataSetChanged()
        }

        // Shared by the large and the top-bar subscribe buttons. Unsubscribing goes through the
        // confirmation sheet, while subscribing toggles straight away.
        val clickSubscribe = View.OnClickListener {
            if (vm.subscribeData.value == true) {
                unsubDialog.value.show(parentFragmentManager, "unsub")
            } else {
                vm.toggleSubscribe()
            }
        }
        view.findViewById<RectRingButton>(R.id.btn_sub).clickWithTrigger(600,clickSubscribe)
        view.findViewById<CircleRingButton>(R.id.topbar_sub).clickWithTrigger(600,clickSubscribe)


        // An empty listener makes the top bar clickable, so taps on it are consumed and don't
        // reach views drawn under it.
        view.findViewById<MultiApplyWindowConstraintLayout>(R.id.ly_topbar).setOnClickListener {}

        // The subscriber-count area opens the subscriber list for this column; bindData only shows
        // this area when funsNum is above zero.
        view.findViewById<FrameLayout>(R.id.ly_sub).clickWithTrigger {
            ANLS.clickClick(
                this.viewLifecycleOwner,
                "subscribers",
                "",
                "columnID",
                vm.columnId,
                "columnName",
                vm.columnInfo.value?.name.orEmpty()
            )
            router.goColumnSubscribers(vm.columnId)
        }
        // Retrying from the error view runs the same full refresh as pull-to-refresh.
        view.findViewById<ErrorView>(R.id.error_view).setLoadingListener { refresh() }
        bindData(view)

        pageCallBack()

    }

    /**
     * Sets the column id and registers every observer before refresh is called at the end. This
     * order ensures the first responses already have a listener.
     */
    fun bindData(view: View) {
        // Read the column id passed to this page
        vm.columnId = arguments?.getString("id", "-1") ?: "-1"
        // Each columnInfo emission fills the header. The id read just above falls back to "-1"
        // when no arguments are set.
        vm.columnInfo.observe(viewLifecycleOwner) {
            Glide.with(this@ColumnDetailFragment).load(
                it.avatar.toCropUrl(ResUtils.dp2pxInOffset(60f))
            ).circleCrop().into(view.findViewById<ImageView>(R.id.avatar_topbar))

            NowImageLoader.loadImageMedia(
                requireContext(),
                view.findViewById<ImageView>(R.id.img_background),
                it.coverMedia(),
                0,
                option = RequestOptions.bitmapTransform(
                    MultiTransformation(
                        ColorFilterTransformation(Color.parseColor("#88000000")),
                        CenterCrop()
                    )
                )
            )

            view.findViewById<FrameLayout>(R.id.ly_sub).visibleOrGone(it.funsNum() > 0)
            view.findViewById<RectRingButton>(R.id.btn_sub).visibleOrGone(true)
            view.findViewById<TextView>(R.id.name).text = it.name
            view.findViewById<TextView>(R.id.tv_topbar_title).text = it.name
            view.findViewById<TextView>(R.id.desc).text = it.desc
            view.findViewById<TextView>(R.id.tv_user_is_subsribing).text = getString(
                R.string.now_user_is_subscribing,
                it.funsNum().toShortNum()
            )

            // A shared Glide request builder for the avatar strip. timeoutOf takes milliseconds,
            // so 30 * 1000 allows each image 30 seconds.
            val builder = Glide
                .with(this@ColumnDetailFragment.requireContext())
                .asDrawable()
                .apply(RequestOptions.timeoutOf(30 * 1000))
            // A new columnInfo emission cancels any avatar load still running, so two loads can't
            // both add drawables to the same view.
            if (dispose != null && !dispose!!.isDisposed) {
                dispose?.dispose()
            }
            // Subscribers without an avatar URL are dropped. Each remaining avatar is loaded with
            // a blocking submit().get() on the io scheduler, and all drawables are collected into
            // one list. That list is delivered on the main thread, and a failure only prints its
            // stack trace.
            dispose =
                Flowable
                    .fromArray(*(it.subscribers.toTypedArray()))
                    .filter { !it.avatar.isNullOrEmpty() }
                    .map {
                        if (it.avatar.isNotEmpty()) {
                            builder.load(
                                it.avatar.toCropUrl(
                                    120
                                )
                            ).submit().get()
                        } else
                            builder.load(
                                DefaultAvatarUtils.randomAvatarPlaceHolder(it.id)
                            ).submit().get()
                    }
                    .collectInto(ArrayList<Drawable>()) { res, item -> res.add(item) }
                    .subscribeOn(
                        Schedulers.io()
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // The whole batch is added at once, then notifyDataChanged is called.
                            view.findViewById<CompositionAvatarView>(R.id.avatars)
                                .addDrawables(it)
                            view.findViewById<CompositionAvatarView>(R.id.avatars)
                                .notifyDataChanged()
                        }, {
                            it.printStackTrace()
                        }
                    )
            // The loading cover is hidden once the header data is here; loadError hides it on
            // failure.
            view.findViewById<View>(R.id.loading_view).visibleOrGone(false)
        }

        //subscribeData
        vm.subscribeData.observe(viewLifecycleOwner) {
            // Both subscribe buttons show the same state through isSelected.
            view.findViewById<RectRingButton>(R.id.btn_sub).isSelected = it
            view.findViewById<CircleRingButton>(R.id.topbar_sub).isSelected = it
            // Writes (columnId, subscribed) into the previous screen's savedStateHandle under
            // "column_subscribe" so it can update its own copy of this column. Nothing is written
            // when there is no previous entry.
            findNowNavController().previousBackStackEntry?.savedStateHandle?.set(
                "column_subscribe",
                Pair(vm.columnId, it)
            )
        }

        // it.first and it.second are a page marker and that page's authors. The block is only
        // placed once at least 6 article rows exist, so it lands at index 6.
        vm.authorsData.observe(viewLifecycleOwner){
            if (articleList.size >= 6){
                // Inserts a new Authors row when index 6 is free or is taken by an article; the
                // authors list is copied into a new ArrayList.
                if (articleList.size == 6 || articleList[6] !is Authors){
                    articleList.add(6, Authors(ArrayList(it.second)))
                    adapter.notifyItemInserted(6)
                }else{
                    // Here the authors row already exists. An empty page ends the block's own
                    // load-more with no more data, and any other page just ends the loading state.
                    if (it.second.isEmpty()){
                        authorDelegate.srl?.finishLoadMoreWithNoMoreData()
                    }else{
                        authorDelegate.srl?.finishLoadMore()
                    }
                    if (it.first == 1){
                        articleList.add(6, Authors(ArrayList(it.second)))
                        adapter.notifyItemInserted(6)
                    }else{
                        (articleList[6] as Authors).authors.addAll(it.second)
                        authorDelegate.authorsAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        //moreArticles
        vm.moreArticles.observe(viewLifecycleOwner) {
            // Sends the page parameters to ANLS again because curPage has moved on.
            val name = vm.columnInfo.value?.name ?: ""
            ANLS.pageAddParam(this.viewLifecycleOwner,
                "columnID", vm.columnId,
                "columnName", name,
                "newPageNum", vm.curPage.toString()
            )
            // An empty page means there is no data when the list is empty, and the end of the list
            // otherwise.
            if (it.isNullOrEmpty()) {
                if (articleList.isEmpty()) {
                    // note:empty view
                    view.findViewById<LinearLayout>(R.id.no_data_view).visibility = View.VISIBLE
                } else {
                    view.findViewById<LinearLayout>(R.id.no_data_view).visibility = View.GONE
                    view.findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
                    view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh)
                        .finishLoadMoreWithNoMoreData()

                }
            } else {
                // ids is taken once before the loop, so only articles already in the list are
                // filtered out. Rows that are not ArticleMeta are always appended.
                view.findViewById<LinearLayout>(R.id.no_data_view).visibility = View.GONE
                //Set AID to a list and prepare to filter out ids that already exist in the list.
                val ids = articleList.filterIsInstance<ArticleMeta>().map {
                    it.atcId()
                }

                it.forEach {
                    if (it is ArticleMeta && ids.contains(
                            it.atcId()
                        )
                    ) {
                        // Skips this item and continues with the next one.
                        return@forEach
                    }
                    articleList.add(it)
                }
                // Redraws the whole list, then ends whichever of refresh or load-more was running.
                adapter.notifyDataSetChanged()
                view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishLoadMore()
                view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishRefresh()
            }
        }

        // it.first is an index in the authors block and it.second is the new subscribed flag. The
        // flag is passed as the payload so only that item rebinds, and out-of-range indexes are
        // ignored.
        vm.authorsSubData.observe(viewLifecycleOwner){
            if (articleList.size > 6 && articleList[6] is Authors){
                val authors = (articleList[6] as Authors).authors
                val size = authors.size
                if (it.first in 0 until size){
                    authors[it.first].subscribed = it.second
                    authorDelegate.authorsAdapter?.notifyItemChanged(it.first,it.second)
                }
            }
        }

        //loadError
        vm.loadError.observe(viewLifecycleOwner) {
            // Every result hides the loading cover, whatever its code.
            view.findViewById<View>(R.id.loading_view).visibleOrGone(false)
            // A negative code is a load failure. With an empty list the full error view is shown;
            // otherwise the indicators are ended with success set to false and the loaded rows
            // stay.
            if (it.first < 0) {
                //note:error
                if (articleList.isEmpty()) {
                    //Refresh Error
                    view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishLoadMore()
                    view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishRefresh()
                    view.findViewById<ErrorView>(R.id.error_view).visibility = View.VISIBLE
                } else {
                    //Load More Error
                    view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishLoadMore(false)
                    view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishRefresh(false)
                }
            } else if (it.first == 3) {
                // Code 3 opens goUnionAuth instead of showing a message.
                router.goUnionAuth()
            } else if (it.first == 4) {
                // Code 4 stops the subscribe button's loading ring and resets it to the last known
                // subscribe state before showing the message. Any other code only shows the
                // message.
                view.findViewById<RectRingButton>(R.id.btn_sub).cancel()
                view.findViewById<RectRingButton>(R.id.btn_sub).isSelected = vm.subscribeData.value ?: false
                Toast.makeText(requireContext(), it.second, Toast.LENGTH_SHORT).show()
            }else {
                Toast.makeText(requireContext(), it.second, Toast.LENGTH_SHORT).show()
            }
        }
        // Shows the top-bar title group only when the app bar is fully collapsed. The back and
        // share icons are white over the cover and black once collapsed; the else branch covers
        // the in-between state.
        view.findViewById<AppBarLayout>(R.id.appbar)
                .addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                    override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                        when (state) {
                            State.EXPANDED -> {
                                view.findViewById<Group>(R.id.group_title).visibleOrGone(false)
                                //Set the color of the back button and share button to white
                                view.findViewById<ImageView>(R.id.img_back)
                                    .setColorFilter(Color.WHITE)
                                view.findViewById<ImageView>(R.id.img_share)
                                    .setColorFilter(Color.WHITE)
                            }
                            State.COLLAPSED -> {
                                view.findViewById<Group>(R.id.group_title).visibleOrGone(true)
                                //Set the color of the back button and share button to black
                                view.findViewById<ImageView>(R.id.img_back)
                                    .setColorFilter(Color.BLACK)
                                view.findViewById<ImageView>(R.id.img_share)
                                    .setColorFilter(Color.BLACK)
                            }
                            else -> {
                                view.findViewById<Group>(R.id.group_title).visibleOrGone(false)
                                //Set the color of the back button and share button to white
                                view.findViewById<ImageView>(R.id.img_back)
                                    .setColorFilter(Color.WHITE)
                                view.findViewById<ImageView>(R.id.img_share)
                                    .setColorFilter(Color.WHITE)
                            }
                        }
                    }

                })
        // Builds share text for each channel from the column's name and description. If columnInfo
        // has not loaded yet, the name and description are empty.
        view.findViewById<ImageView>(R.id.img_share).clickWithTrigger {
            val info = vm.columnInfo.value
            val name = info?.name ?: ""
            ANLS.clickClick(
                this.viewLifecycleOwner, "topPanel", "share", "columnID", vm.columnId,
                "columnName", name
            )
            // The three titles use different string resources with the same name argument.
            val title = ResUtils.getString(R.string.now_share_column_title_qq, info?.name)
            val titleWeibo = ResUtils.getString(R.string.now_share_column_title_weibo, info?.name)
            val titleCircle = ResUtils.getString(R.string.now_share_column_title_circle, info?.name)
            val detail = info?.desc ?: ""
            val detail1 = info?.desc ?: ""
            val detailWeibo =
                ResUtils.getString(R.string.now_share_des_weibo, Html.fromHtml(info?.desc ?: ""))
            // The share link is Constant.Net.M_COLUMN followed directly by the column id, with no
            // separator added.
            val url = "${Constant.Net.M_COLUMN}${vm.columnId}"
            val shareMedia = ShareMedia(
                title = title, title_qq = title, title_weibo = titleWeibo, url = url,
                des_qq = detail,
                title_circle = titleCircle, des_circle = detail1, des_weibo = detailWeibo,
                imgUrl = info?.avatar ?: ""
            )
            val reportObj = hashMapOf<String, Any?>(
                "columnID" to vm.columnId,
                "columnName" to name
            )
            // The column id and name travel with the share action so the chosen channel can be
            // reported with them.
            SharePanel(
                ShareType.NORMAL,
                ShareAction(
                    shareMedia = shareMedia,
                    fromPage = "columnPage",
                    pageInfo = reportObj)
            ).show()
        }
        // Load-more asks the view model for the next page, while pull-to-refresh runs the full
        // refresh that clears the list.
        view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                vm.loadMore()
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
        })
        // Starts the first load once all observers are in place.
        refresh()
    }

    /**
     * Send a refresh request
     */
    fun refresh() {
        // Clears the list before the request, so the first page is never merged with stale rows
        // and the dedup in moreArticles starts from an empty list.
        articleList.clear()
        adapter.notifyDataSetChanged()
        view?.findViewById<ErrorView>(R.id.error_view)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.no_data_view)?.visibility = View.GONE
        // Clears the no-more-data state left by an earlier end of list.
        view?.findViewById<AllNowRefreshLayout>(R.id.ly_refresh)?.resetNoMoreData()
        // Shows the header animation without firing onRefresh, so refresh is not called twice.
        view?.findViewById<AllNowRefreshLayout>(R.id.ly_refresh)?.autoRefreshAnimationOnly()
        // The view model posts its results to moreArticles, columnInfo and loadError, which the
        // observers in bindData handle.
        vm.refresh()
    }

    /**
     * Saves the id under the same "id" key that newInstance uses, so onCreate can restore it as
     * the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("id", vm.columnId)
    }

    /**
     * The status bar is made transparent so the header cover can draw behind it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //Set status bar transparent
        WindowUtils.setTransparentStatusBar(requireActivity().window)
        super.onCreate(savedInstanceState)
        // After the fragment is recreated, the saved bundle replaces the arguments, so bindData
        // reads the id it saved before.
        if (savedInstanceState != null) {
            arguments = savedInstanceState
        }
    }

    /**
     * Listens on this entry's savedStateHandle for "author_subscribe" pairs of author id and
     * subscribed flag. It updates the matching author in the block at index 6 and rebinds only
     * that item with the flag as payload. Any exception goes to NowCrashUtils instead of crashing.
     */
    private fun pageCallBack() {
        findNowNavController().currentBackStackEntry?.let {
            it.savedStateHandle
                .getLiveData<Pair<Long, Boolean>>("author_subscribe")
                .observe(viewLifecycleOwner){pair->
                    if (articleList.size > 6 && articleList[6] is Authors){
                        val authors = (articleList[6] as Authors).authors
                        try {
                            val temp = authors.firstOrNull{au->au.id == (pair.first ?: -1)}
                            temp?.let {temp1->
                                temp1.subscribed = pair.second
                                // The index is looked up again so the adapter rebinds the right
                                // row.
                                val indexOf = authors.indexOf(temp1)
                                authorDelegate.authorsAdapter?.notifyItemChanged(indexOf,pair.second)
                            }
                        }catch (e:Exception){
                            NowCrashUtils.customExceptionReport("pageCallBack",e)
                        }
                    }
                }
        }
    }

    /**
     * Stops any avatar load that is still running before the view goes away, so its callback won't
     * reach views that are gone.
     */
    override fun onDestroyView() {
        dispose?.run {
            dispose()
        }
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(id: String): ColumnDetailFragment {
            // Puts the column id under "id", the key bindData reads and onSaveInstanceState
            // writes.
            return ColumnDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                }
            }
        }

    }
}
