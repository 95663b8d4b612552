/*
 * Shows one tag's detail page: a collapsing header with the tag's avatar, name, follower count and
 * subscriber avatars, over a RecyclerView that mixes article rows with an Authors row placed at
 * AUTHORS_POSITION. Data flows from TagDetailViewModel into LiveData observers registered in
 * bindData; they change the fragment-owned articleList and then notify the ListDelegationAdapter
 * that reads that same list. refresh() clears the list and asks the view model to start over,
 * while load-more requests append to it. Subscribing to the tag or to an author goes through the
 * view model, with a confirmation sheet only when unsubscribing. The tag id travels in the "id"
 * argument, which onSaveInstanceState and onCreate carry across recreation.
 */
package com.lordavik.global.app.module.article.tag.ui

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.bratelor.dls.marble.baseui.view.CompositionAvatarView
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.bratelor.dls.marble.baseui.view.windowInset.MultiApplyWindowConstraintLayout
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.data.Authors
import com.lordavik.global.app.module.article.detail.data.IColumnDetailItem
import com.lordavik.global.app.module.article.detail.ui.SingleImageViewFragment
import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment
import com.lordavik.global.app.module.article.tag.viewmodel.TagDetailViewModel
import com.lordavik.global.app.module.column.detail.ui.AppBarStateChangeListener
import com.lordavik.global.app.module.column.detail.ui.ColumnAuthorsItemAdapterDelegate
import com.lordavik.global.app.module.column.detail.ui.ColumnMomentItemAdapterDelegate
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
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.brimemex.dls.marble.common.analysis.ANLS
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

/**
 * Index of the Authors row inside articleList; every reader and writer first checks
 * articleList.size > 6, so the row is only inserted or looked up once at least seven items are
 * present.
 */
const val AUTHORS_POSITION = 6

/**
 * Tag 详情页
 */
class TagDetailFragment : Fragment() {

    companion object {

        @JvmStatic
        fun newInstance(id: String) = TagDetailFragment().apply {
            arguments = Bundle().apply {
                putString("id", id)
            }
        }
    }

    private val router: IRouter by inject()

    /**
     * Backing list of the adapter, shared by reference once assigned as its items, so each change
     * here has to be followed by a notify call on adapter for the RecyclerView to match. Holds
     * ArticleMeta rows plus Authors entries.
     */
    private val articleList = mutableListOf<IColumnDetailItem>()

    val vm: TagDetailViewModel by viewModels()

    /**
     * Built on first access; subClick sets the same toggle callback again before each show.
     */
    val unsubDialog: Lazy<UnsubscribeBottomFragment> = lazy {
        UnsubscribeBottomFragment().apply {
            actionStr = R.string.now_unsubscribe
            unsubscribe = {
                vm.toggleSubscribe()
            }
        }
    }

    /**
     * One sheet reused for every author: onSubClick replaces its unsubscribe lambda with the
     * tapped author just before showing it, so confirming acts on the last author tapped.
     */
    val unsubAuthorDialog: Lazy<UnsubscribeBottomFragment> = lazy {
        UnsubscribeBottomFragment()
    }

    /**
     * Kept as a field instead of being built inside the adapter call so the observers can reach
     * its srl and authorsAdapter to end author paging and refresh single author cells.
     */
    private val authorDelegate = ColumnAuthorsItemAdapterDelegate(1).apply {
        // it is the tapped author's index inside the Authors row; analytics get it 1-based, so the
        // first author is sent as positionID 1, and the user page opens with the author's id as a
        // string.
        onItemClick = {
            if (articleList.size > 6 && articleList[AUTHORS_POSITION] is Authors) {
                val author = (articleList[AUTHORS_POSITION] as Authors).authors[it]

                //埋点
                ANLS.forceClickClick(
                    "tagPage",
                    "profile",
                    "name", hashMapOf(
                        "tagID" to vm.tagId,
                        "tagName" to (vm.tagInfo.value?.name ?: ""),
                        "userID" to author.id.toString(),
                        "userName" to author.name,
                        "positionID" to it + 1
                    )
                )

                router.goUserDetail(author.id.toString())
            }
        }
        // Following runs at once, while unfollowing waits for confirmation in unsubAuthorDialog.
        // Indexes outside the current authors list are ignored. followAuthor receives the index
        // and the author's current subscribed flag; the authorsSubData observer writes index and
        // state pairs back into this same list.
        onSubClick = {
            if (articleList.size > 6 && articleList[AUTHORS_POSITION] is Authors) {
                val authors = (articleList[AUTHORS_POSITION] as Authors).authors
                if (it >= 0 && authors.size > it) {
                    val author = authors[it]
                    if (author.subscribed) {
                        unsubAuthorDialog.value.unsubscribe = {
                            vm.followAuthor(author.id.toString(), it, author.subscribed, author)
                        }
                        unsubAuthorDialog.value.show(childFragmentManager, "unsub author")
                    } else {
                        vm.followAuthor(author.id.toString(), it, author.subscribed, author)
                    }
                }
            }
        }
        // Asks the view model for the next batch of authors; the authorsData observer appends
        // batches whose page number is not 1 to the existing row.
        onLoadMore = {
            vm.getAuthors()
        }
    }

    /**
     * ColumnMomentItemAdapterDelegate renders the ArticleMeta rows and authorDelegate the Authors
     * row, both reading articleList.
     */
    private val adapter: ListDelegationAdapter<MutableList<IColumnDetailItem>> = ListDelegationAdapter(
        ColumnMomentItemAdapterDelegate().apply {
            // position indexes articleList directly, so the type check skips the Authors row.
            // feedID is position + 1 and counts the Authors row too: an article at index 7, just
            // after the row, is reported as feedID 8.
            onItemClick = { position, image ->
                if (position in articleList.indices && articleList[position] is ArticleMeta) {
                    val item = articleList[position] as ArticleMeta
                    val articleId = item.atcId()

                    //埋点
                    ANLS.forceClickClick(
                        "tagPage",
                        "feedArticles",
                        "", hashMapOf(
                            "tagID" to vm.tagId,
                            "tagName" to (vm.tagInfo.value?.name ?: ""),
                            "articleID" to articleId,
                            "articleName" to (item.title ?: ""),
                            "type" to item.articleType().toString(),
                            "feedID" to position + 1
                        )
                    )

                    router.goArticle(
                        articleId = articleId,
                        mediaType = item.articleType(),
                        mediaInfo = item.cover,
                        view = image,
                    )
                }
            }
        },
        authorDelegate
    )

    /**
     * Pauses Glide requests tied to the fragment's context while the list is dragged or settling,
     * and resumes them once it comes to rest.
     */
    val glideOptimize: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Glide.with(requireContext()).resumeRequests()
            } else {
                Glide.with(requireContext()).pauseRequests()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.now_activity_tag_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Animates 1 to 0 over 300 ms and feeds the value as alpha to the top-bar subscribe
        // button, title and avatar. EXPANDED plays it forward so they fade out; COLLAPSED reverses
        // it so they fade back in, ending at alpha 1.
        val anim = ValueAnimator.ofFloat(1f, 0f)
        anim.duration = 300
        anim.addUpdateListener {
            view.findViewById<SubscribeButton>(R.id.topbar_sub).alpha = it.animatedValue as Float
            view.findViewById<TextView>(R.id.tv_topbar_title).alpha = it.animatedValue as Float
            view.findViewById<ImageView>(R.id.avatar_topbar).alpha = it.animatedValue as Float
        }
        view.findViewById<AppBarLayout>(R.id.appbar_tag).addOnOffsetChangedListener(
            object : AppBarStateChangeListener() {
                override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                    // Intermediate states leave the alphas wherever the animation last put them.
                    when (state) {
                        State.EXPANDED -> anim.start()
                        State.COLLAPSED -> anim.reverse()
                        else -> Any()
                    }
                }
            }
        )
        view.findViewById<ImageView>(R.id.img_back).clickWithTrigger {
            findNowNavController().popBackStack()
        }
        view.findViewById<ImageView>(R.id.img_share).clickWithTrigger {

            //埋点
            ANLS.forceClickClick(
                "tagPage",
                "topPanel",
                "share", hashMapOf(
                    "tagID" to vm.tagId,
                    "tagName" to (vm.tagInfo.value?.name ?: "")
                )
            )

            // Each title formats the tag name into a string resource; while tagInfo has no value a
            // null name is passed to the formatter.
            val titleQQ = ResUtils.getString(R.string.now_share_column_title_qq, vm.tagInfo.value?.name)
            val titleCircle = ResUtils.getString(R.string.now_share_column_title_qq, vm.tagInfo.value?.name)
            val titleSina = ResUtils.getString(R.string.now_share_tag_title_weibo, vm.tagInfo.value?.name)
            val title = ResUtils.getString(R.string.now_share_column_title_circle, vm.tagInfo.value?.name)
            // An empty or missing description falls back to now_common_des; the !! is reached only
            // when desc is non-empty, so it cannot throw here.
            val content = if (vm.tagInfo.value?.desc.isNullOrEmpty()) ResUtils.getString(R.string.now_common_des)
            else vm.tagInfo.value?.desc!!
            // The share link is Constant.Net.M_TAG with the raw tag id appended and no separator
            // added; imgUrl falls back to an empty string while tagInfo is unset.
            val targetUrl = Constant.Net.M_TAG + vm.tagId
            val imgUrl = vm.tagInfo.value?.avatar ?: ""
            // Channel mapping: titleCircle becomes title, titleQQ becomes title_qq, title becomes
            // des_qq, titleSina becomes title_weibo and the description becomes des.
            val shareMedia = ShareMedia(
                url = targetUrl,
                title = titleCircle,
                title_qq = titleQQ,
                des_qq = title,
                title_weibo = titleSina,
                imgUrl = imgUrl,
                des = content
            )

            //埋点
            val action = ShareAction(
                shareMedia, "tagPage", hashMapOf(
                    "tagID" to vm.tagId,
                    "tagName" to (vm.tagInfo.value?.name ?: "")
                )
            )

            SharePanel(ShareType.NORMAL, action).show()
        }

        // Shared by the header and top-bar buttons. It reads subscribeData rather than
        // tagInfo.subscribed, so the choice follows the latest toggle; when subscribed it shows
        // the confirmation sheet on parentFragmentManager, otherwise it toggles straight away.
        val subClick = View.OnClickListener {
            if (vm.subscribeData.value == true) {
                unsubDialog.value.unsubscribe = {
                    vm.toggleSubscribe()
                }
                unsubDialog.value.show(parentFragmentManager, "unsub")
            } else {
                vm.toggleSubscribe()
            }
        }

        view.findViewById<SubscribeButton>(R.id.btn_sub).clickWithTrigger(600L, subClick)
        view.findViewById<SubscribeButton>(R.id.topbar_sub).clickWithTrigger(600L, subClick)
        // Swallows clicks on the top bar
        view.findViewById<MultiApplyWindowConstraintLayout>(R.id.ly_tag_topbar).setOnClickListener { }
        // The subscribers area logs a click and opens the tag's subscriber list.
        view.findViewById<FrameLayout>(R.id.ly_sub).clickWithTrigger {
            //埋点
            ANLS.forceClickClick(
                "tagPage",
                "subscribers",
                "", hashMapOf(
                    "tagID" to vm.tagId,
                    "tagName" to (vm.tagInfo.value?.name ?: "")
                )
            )
            router.goTagSubscribers(vm.tagId)
        }
        // Items are assigned before notifyDataSetChanged so the first layout uses articleList; the
        // list is a fragment field and outlives a destroyed view, but the refresh at the end of
        // bindData clears it anyway.
        view.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@TagDetailFragment.adapter
            this@TagDetailFragment.adapter.items = articleList
            adapter?.notifyDataSetChanged()
        }

        // bindData sets vm.tagId, registers the observers and issues the first load; pageCallBack
        // then starts listening for author follow results posted to this entry's saved state.
        bindData(view)
        pageCallBack()
    }

    /**
     * Tags the page's analytics with id, current page and name; the name is empty until tagInfo
     * has a value.
     */
    override fun onResume() {
        super.onResume()

        ANLS.pageAddParam(
            viewLifecycleOwner, "tagID", vm.tagId,
            "newPageNum", vm.curPage.toString(),
            "tagName", (vm.tagInfo.value?.name ?: "")
        )
    }

    fun bindData(view: View) {
        // Missing arguments or a missing id give "-1", which is then used as the tag id for
        // requests, analytics and the share link.
        vm.tagId = arguments?.getString("id", "-1") ?: "-1"

        // Built once and reused from the io thread below, where each subscriber image is loaded
        // with a blocking submit().get().
        val glide = Glide.with(requireContext()).asDrawable()
        view.findViewById<ImageView>(R.id.avatar_tag).clickWithTrigger {
            // Before tagInfo arrives the url is empty and the viewer is opened with it.
            val url = vm.tagInfo.value?.coverMedia()?.url ?: ""
            SingleImageViewFragment.newInstanceAvatar(url)
                .show(childFragmentManager, "big image")
        }

        vm.tagInfo.observe(viewLifecycleOwner) {
            Glide.with(this).load(R.drawable.now_default_tag)

            // Gated on avatar, but both loaders are given coverMedia(); with a blank avatar the
            // header keeps whatever image it already had.
            if (it.avatar.isNotBlank()) {
                NowImageLoader.loadAvatar(
                    requireContext(),
                    view.findViewById(R.id.avatar_tag),
                    it.coverMedia()
                )
                NowImageLoader.loadAvatar(
                    requireContext(),
                    view.findViewById(R.id.avatar_topbar),
                    it.coverMedia()
                )
            }

            view.findViewById<TextView>(R.id.tv_topbar_title).text = "${it.name}"
            view.findViewById<TextView>(R.id.tv_tag_title).text = "${it.name}"
            // funsNum drives the count text, and the subscribers area is hidden when it is 0, the
            // default in IArticleTag.
            view.findViewById<TextView>(R.id.tv_sub_count).text = getString(
                R.string.now_user_is_subscribing,
                it.funsNum().toString()
            )
            view.findViewById<FrameLayout>(R.id.ly_sub).visibleOrGone(it.funsNum() > 0)
            // Both buttons are synced from tagInfo here, while the subscribeData observer updates
            // only btn_sub.
            view.findViewById<SubscribeButton>(R.id.btn_sub).isChecked = it.subscribed
            view.findViewById<SubscribeButton>(R.id.topbar_sub).isChecked = it.subscribed

            // Cancels a still-running avatar job so an earlier tagInfo emission cannot deliver its
            // drawables after a newer one starts.
            if (dispose != null && dispose?.isDisposed == false) dispose?.dispose()
            // Each subscriber's image is fetched in order on the io scheduler, using a placeholder
            // picked by author id when avatar is empty, collected into one list and handed to the
            // main thread. One failed load ends the stream in the error callback, so none of that
            // batch is added; an empty subscribers list still delivers an empty list.
            dispose = Flowable.fromArray(*it.subscribers.toTypedArray())
                .map { authors ->
                    if (authors.avatar.isNotEmpty()) {
                        glide.load(authors.avatarMedia().findThumbnail(2)).submit().get()
                    } else {
                        glide.load(DefaultAvatarUtils.randomAvatarPlaceHolder(authors.id)).submit().get()
                    }
                }
                .collectInto(
                    arrayListOf<Drawable>(),
                    BiConsumer<MutableList<Drawable>, Drawable> { subList, avatar ->
                        subList.add(avatar)
                    })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        view.findViewById<CompositionAvatarView>(R.id.avatar_sub).addDrawables(it)
                        view.findViewById<CompositionAvatarView>(R.id.avatar_sub).notifyDataChanged()
                    },
                    {
                        it.printStackTrace()
                    })
            // The loading overlay is hidden on a tag-info result, and also on loadError.
            view.findViewById<View>(R.id.loading_view).visibleOrGone(false)
        }

        // Only stops the refresh indicator; rows are added through moreArticles.
        vm.latestArticles.observe(viewLifecycleOwner) {
            view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishRefresh()
        }

        vm.subscribeData.observe(viewLifecycleOwner) {
            val visible = view.findViewById<FrameLayout>(R.id.ly_sub)
            // Elvis binds tighter than >, so this reads (size ?: 0) > 0: no tagInfo or no
            // subscribers hides the area, here judged by the subscribers list rather than funsNum.
            visible.visibleOrGone(vm.tagInfo.value?.subscribers?.size ?: 0 > 0)
            view.findViewById<SubscribeButton>(R.id.btn_sub).isChecked = it
        }

        // Each page of items lands here. An empty page shows the no-data view when nothing is
        // loaded, otherwise marks the list as complete. Non-empty pages are appended after
        // dropping articles whose atcId is already in the list: with A and B loaded, a page of B
        // and C adds only C.
        vm.moreArticles.observe(viewLifecycleOwner) {
            //埋点
            ANLS.pageAddParam(
                viewLifecycleOwner, "tagID", vm.tagId,
                "newPageNum", vm.curPage.toString(),
                "tagName", (vm.tagInfo.value?.name ?: "")
            )

            if (it.isNullOrEmpty()) {
                if (articleList.isEmpty()) {
                    view.findViewById<LinearLayout>(R.id.no_data_view).visibility = View.VISIBLE
                } else {
                    view.findViewById<LinearLayout>(R.id.no_data_view).visibility = View.GONE
                    view.findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
                    view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishLoadMoreWithNoMoreData()
                }
            } else {
                view.findViewById<LinearLayout>(R.id.no_data_view).visibility = View.GONE
                // Ids are gathered once before the loop, so two rows with the same atcId within
                // one page are both appended; non-article items are never filtered.
                val stranceIds = articleList.filterIsInstance<ArticleMeta>().map { item -> item.atcId() }
                it.forEach { item ->
                    if (item is ArticleMeta && stranceIds.contains(item.atcId()))
                        return@forEach
                    articleList.add(item)
                }
                adapter.notifyDataSetChanged()
                view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishLoadMore()
                view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishRefresh()
            }
        }

        // pair.first is the page number and pair.second that page's authors. Nothing happens until
        // articleList has more than six items, so with five articles loaded the batch is dropped.
        // If index 6 is not yet an Authors row, a new one built from a copy of the batch is
        // inserted there.
        vm.authorsData.observe(viewLifecycleOwner) { pair ->
            if (articleList.size > 6) {
                if (articleList.size != 6 && articleList[AUTHORS_POSITION] is Authors) {
                    // 已添加该item
                    if (pair.second.isEmpty()) {
                        // An empty batch marks the author row as fully loaded; any other batch
                        // just ends the load-more state.
                        authorDelegate.srl?.finishLoadMoreWithNoMoreData()
                    } else {
                        authorDelegate.srl?.finishLoadMore()
                    }
                    val authors = (articleList[AUTHORS_POSITION] as Authors).authors
                    // Page 1 inserts a new Authors row at index 6, moving the existing one to
                    // index 7; later pages append to the existing row's list in place and refresh
                    // only the inner adapter.
                    if (pair.first == 1) {
                        // >第一次加载
                        articleList.add(AUTHORS_POSITION, Authors(ArrayList(pair.second)))
                        adapter.notifyItemInserted(AUTHORS_POSITION)
                    } else {
                        authors.addAll(pair.second)
                        authorDelegate.authorsAdapter?.notifyDataSetChanged()
                    }
                } else {
                    articleList.add(AUTHORS_POSITION, Authors(ArrayList(pair.second)))
                    adapter.notifyItemInserted(AUTHORS_POSITION)
                }
            }
        }

        // pair is the author index and the new subscribed flag. The flag is written into the model
        // and passed as a payload so only that cell rebinds; out-of-range indexes are ignored.
        vm.authorsSubData.observe(viewLifecycleOwner) { pair ->
            if (articleList.size > 6 && articleList[AUTHORS_POSITION] is Authors) {
                val authors = (articleList[AUTHORS_POSITION] as Authors).authors
                if (pair.first >= 0 && authors.size > pair.first) {
                    authors[pair.first].subscribed = pair.second
                    authorDelegate.authorsAdapter?.notifyItemChanged(pair.first, pair.second)
                }
            }
        }

        // it.first is a status code and it.second a message. Negative codes are load failures:
        // with nothing loaded the error view shows the message, otherwise refresh and load-more
        // are ended as failed and the rows stay. Code 3 opens goUnionAuth with a log-in toast; any
        // other code just toasts the message.
        vm.loadError.observe(viewLifecycleOwner) {
            view.findViewById<View>(R.id.loading_view).visibleOrGone(false)
            if (it.first < 0) {
                if (articleList.isEmpty()) {
                    view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishLoadMore()
                    view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishRefresh()
                    view.findViewById<ErrorView>(R.id.error_view).visibility = View.VISIBLE
                    view.findViewById<ErrorView>(R.id.error_view).setErrorTip(it.second)
                } else {
                    view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishLoadMore(false)
                    view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).finishRefresh(false)
                }
            } else if (it.first == 3) {
                router.goUnionAuth()
                Toast.makeText(requireContext(), "请先登录", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireContext(), it.second, Toast.LENGTH_SHORT).show()
            }
        }

        // The error view's retry runs the same full refresh as pulling down.
        view.findViewById<ErrorView>(R.id.error_view).setLoadingListener {
            refresh()
        }

        // Pull-down clears everything through refresh(); pull-up calls vm.loadMore and leaves the
        // list in place so new items append.
        view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                vm.loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
        })

        // The first load is issued only after all observers above are registered.
        refresh()
    }

    /**
     * Resets the list, the error and no-data views and the no-more-data flag so load-more works
     * again, then reloads through the view model. The view? lookups let it run without a view, in
     * which case only the list and view model are touched.
     */
    fun refresh() {
        articleList.clear()
        adapter.notifyDataSetChanged()
        view?.findViewById<ErrorView>(R.id.error_view)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.no_data_view)?.visibility = View.GONE
        view?.findViewById<AllNowRefreshLayout>(R.id.ly_refresh)?.resetNoMoreData()
        vm.refresh()
    }

    /**
     * Handle of the subscriber-avatar job; replaced on each tagInfo emission and disposed in
     * onDestroyView.
     */
    private var dispose: Disposable? = null

    /**
     * Listens on this back-stack entry's savedStateHandle for "author_subscribe", a pair of author
     * id and subscribed flag. The matching author in the Authors row is updated and its cell
     * rebinds with the flag as payload; a null id becomes -1. Exceptions go to
     * customExceptionReport instead of propagating.
     */
    private fun pageCallBack() {
        // 获取上个页面传回来的参数
        val navController = findNowNavController()
        navController.currentBackStackEntry?.savedStateHandle
            ?.getLiveData<Pair<Long?, Boolean>>("author_subscribe")
            ?.observe(viewLifecycleOwner) {
                if (articleList.size > 6 && articleList[AUTHORS_POSITION] is Authors) {
                    val authors = (articleList[AUTHORS_POSITION] as Authors).authors
                    try {
                        authors.firstOrNull { author ->
                            author.id == (it.first ?: -1L)
                        }?.let { author ->
                            author.subscribed = it.second
                            authorDelegate.authorsAdapter?.notifyItemChanged(authors.indexOf(author), it.second)
                        }
                    } catch (e: Exception) {
                        NowCrashUtils.customExceptionReport("pageCallBack", e)
                    }
                }
            }
    }

    /**
     * The id saved here comes back through onCreate, which installs the saved bundle as arguments
     * so bindData finds it under the same "id" key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("id", vm.tagId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            arguments = savedInstanceState
        }
    }

    override fun onDestroyView() {
        // Disposed before super so the avatar job cannot call back into a view being torn down.
        dispose?.dispose()
        super.onDestroyView()
    }
}
