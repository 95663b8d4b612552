package com.lordavik.global.app.module.video.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.NetUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.bratelor.dls.marble.baseui.view.TagGroup
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.adapters.ArticleAuthorAdapterDelegate
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.article.detail.data.IColumn
import com.lordavik.global.app.module.article.detail.ui.ColumnsAdapterDelegate
import com.lordavik.global.app.module.article.detail.ui.NowRecommendArticleFragment
import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment
import com.lordavik.global.app.module.article.tag.bean.IArticleTag
import com.lordavik.global.app.module.support.ui.NowDividerItemDecorator
import com.lordavik.global.app.module.support.ui.RecycleViewNoLeftFade
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.getPage
import com.lordavik.global.app.module.support.utils.pageViewModels
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe
import com.lordavik.global.app.module.support.utils.toShortNum
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.lordavik.global.app.module.video.vm.VideoContentVM
import com.brimemex.dls.marble.common.analysis.ANLS
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.android.ext.android.inject

/**
 * Subclasses must implement initView and onCommentListClick, and may override layoutResId,
 * isEnableLoadMore, loadingView and setArticle.
 */
abstract class MediaContentFragment : Fragment() {
    val vm by pageViewModels<VideoContentVM>()
    val router by inject<IRouter>()

    /**
     * Lazy, so one recommendation fragment is created on first use in bindClick and reused each
     * time setArticle swaps it into R.id.frag_recommend.
     */
    protected val guessFrag = lazy {
        NowRecommendArticleFragment()
    }
    private val columnDelegate = ColumnsAdapterDelegate()
    private val colAdapter = ListDelegationAdapter<List<IColumn>>(columnDelegate)
    /**
     * One confirmation sheet is kept for authors and one for columns; their unsubscribe callback
     * is reassigned on every click, so it acts on the item that was just tapped.
     */
    val unsubFrag = lazy {
        UnsubscribeBottomFragment()
    }
    val unsubColFrag = lazy {
        UnsubscribeBottomFragment().apply {
            actionStr = R.string.now_unsubscribe
        }
    }


    /**
     * Set at construction and reset on each view creation; nothing in this class reads it.
     */
    var startNs = System.nanoTime()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments or no "articleId" key, the id becomes an empty string. It is
        // set here so it is in place before bindView calls loadData.
        vm.articleId = arguments?.getString("articleId", "") ?: ""
    }

    open val layoutResId: Int
        get() = R.layout.now_frag_media_detail_content
    open val isEnableLoadMore = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Holds the time this view was created, not when the fragment was built.
        startNs = System.nanoTime()
        val view = inflater.inflate(layoutResId, container, false)
        initView(view)
        return view

    }
    abstract fun initView(v: View)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView(view)

    }
    fun bindView(v: View) {
        // The position is checked against vm.columns before use, so a stale position from the list
        // does nothing.
        columnDelegate.onItemClick = {
            if (vm.columns.size > it && it >= 0) {
                ANLS.forceClickClick(
                    vm.trackPageName, "column", "name",
                    hashMapOf(
                        "columnID" to vm.columns[it].ID(),
                        vm.trackMediaId to vm.articleId,
                        "columnName" to vm.columns[it].name,
                        vm.trackMediaName to (vm.article.value?.title ?: ""),
                    )
                )
                router.goColumnDetail(vm.columns[it].ID())
            }
        }
        columnDelegate.onSubBtnClick = {
            if (vm.columns[it].subscribed) {
                unsubColFrag.value.unsubscribe = {
                    vm.unsubscribeColumn(it)
                }
                unsubColFrag.value.show(childFragmentManager, "unsub column")
            } else {
                vm.subscribeColumn(it)
            }
        }
        // The adapter takes vm.columns, which showColumn later clears and refills, and which
        // colSubData updates by position.
        colAdapter.items = vm.columns
        // Every time the article LiveData emits, the whole page is filled again through
        // setArticle.
        vm.article.observe(viewLifecycleOwner) {
            setArticle(it, v)
        }
        bindClick(v)
        observable(v)
        loadData()
    }


    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }
    override fun onResume() {
        super.onResume()
        // The loading overlay shows on return only while no article has been loaded yet.
        loadingView?.visibleOrGone(vm.article.value == null)
    }

    fun loadData() {
        // The overlay stays visible until setArticle hides it.
        loadingView?.visibleOrGone(true)
        //是否有网络
        if (!NetUtils.netIsConnected(requireContext())) {
            // When offline, an error pair with code -1 is posted first, but the query still runs.
            vm.errorData.value = Pair(-1, getString(R.string.now_err_oops_network))
        }
        vm.queryData()
    }

    fun bindClick(v: View) {
        guessFrag.value.clickListener = { atcId, meta, pos, cover ->
            ANLS.forceClickClick(
                vm.trackPageName, vm.trackMediaMod, "",
                hashMapOf(
                    "relatedID" to atcId,
                    "relatedName" to (meta.title ?: ""),
                    "feedID" to pos + 1,
                    "type" to if (meta.articleType() == ArticleType.AUDIO) "audio" else "video",
                    vm.trackMediaName to (vm.article.value?.title ?: ""),
                    vm.trackMediaId to vm.articleId,
                )
            )
            router.goArticle(
                articleId = atcId,
                mediaType = meta.articleType(),
                mediaInfo = meta.cover,
                view = cover
            )
        }
        v.findViewById<SubscribeButton>(R.id.btn_subscribe).clickWithTrigger {
            val btn = v.findViewById<SubscribeButton>(R.id.btn_subscribe)
            // The button's checked state stands for "following". It changes only when
            // authorSubData emits, not on the tap itself.
            if (btn.isChecked) {
                unsubFrag.value.unsubscribe = {
                    val authorId = vm.article.value?.authorList?.first()?.id ?: 0L
                    vm.unfollowAuthor(authorId, 0)
                }
                unsubFrag.value.show(childFragmentManager, "unfo auhtor")
            } else {
                val authorId = vm.article.value?.authorList?.first()?.id ?: 0L
                vm.followAuthor(authorId, 0)
            }
        }
    }

    fun observable(v: View) {
        vm.guessULike.observe(viewLifecycleOwner) {
            v.findViewById<SmartRefreshLayout>(R.id.srl_media_content)
                ?.setEnableLoadMore(it.isNotEmpty() && isEnableLoadMore)
            // The listener is set again on each emission. It reads vm.guessULike when the gesture
            // happens, not the list captured here.
            v.findViewById<SmartRefreshLayout>(R.id.srl_media_content)
                ?.setOnLoadMoreListener {
                    // Load-more does not page the list. It ends the load-more state and opens the
                    // first recommended article in place of this page, reading the list current at
                    // the time of the gesture.
                    vm.guessULike.value?.takeIf { it.isNotEmpty() }?.firstOrNull()?.let {
                        v.findViewById<SmartRefreshLayout>(R.id.srl_media_content)
                            ?.finishLoadMore()
                        router.goArticle(
                            articleId = it.atcId(),
                            mediaType = it.articleType(),
                            singleTop = true
                        )
                    }

                }
            // The recommendation fragment gets each new list after the load-more settings are
            // updated.
            guessFrag.value.updateData(it)
        }
        vm.authorSubData.observe(viewLifecycleOwner) {
            // The pair's second value is the new follow state, and it drives the button's checked
            // look.
            v.findViewById<SubscribeButton>(R.id.btn_subscribe)?.isChecked = it.second
        }
        vm.colSubData.observe(viewLifecycleOwner) {
            // The pair is (column position, subscribed). The model is updated first, then that row
            // is refreshed with the flag as the change payload.
            vm.columns[it.first].subscribed = it.second
            colAdapter.notifyItemChanged(it.first, it.second)
        }
        vm.sharedNumData.observe(viewLifecycleOwner) {
            v.findViewById<TextView>(R.id.tv_article_shared_count).text =
                requireContext().getString(R.string.now_article_shared_count, it.toShortNum(true))
        }
    }

    open fun setArticle(article: ArticleMeta, v: View) {
        // Recommendations are asked for only once an article has loaded. The result comes back
        // through the guessULike observer.
        vm.guessULike()
        v.findViewById<TextView>(R.id.tv_video_title).text = article.title
        v.findViewById<TextView>(R.id.tv_article_detail_time).text =
            article.time?.toExperienceTimeDescribe()
        // showAuthors picks between the single-author row and the multi-author list.
        showAuthors(article.authorList, v)

        v.findViewById<TextView>(R.id.tv_copyright).text = getString(
            if (article.articleIsOrigin()) R.string.now_article_origin_copyright
            else R.string.now_article_reprint_copyright
        )
        showTags(article.tags, v)
        showColumn(article.columns, v)
        v.findViewById<LinearLayout>(R.id.btn_read_finish_share).clickWithTrigger {
            (this@MediaContentFragment.getPage() as? IMediaPage)?.showShareDialog()
        }
        // The recommendation container is replaced each time an article arrives.
        // commitAllowingStateLoss lets this run even after the fragment's state has been saved, as
        // can happen with a late LiveData emission.
        childFragmentManager.beginTransaction().replace(R.id.frag_recommend, guessFrag.value)
            .commitAllowingStateLoss()
        // Loading ends here, once all the article views are filled.
        loadingView?.visibleOrGone( false)
        (getPage() as? IMediaPage)?.onSetArticle(article)
    }

    fun showColumn(columns: List<IColumn>, v: View) {
        // The list is refilled in place so it stays the same object handed to colAdapter in
        // bindView.
        vm.columns.clear()
        vm.columns.addAll(columns)
        // The column list is hidden when there are no columns. In that case the layout manager,
        // divider and adapter are not attached.
        v.findViewById<RecyclerView>(R.id.rv_column).visibleOrGone(columns.isNotEmpty())
        if (columns.isNotEmpty()) {
            v.findViewById<RecyclerView>(R.id.rv_column)
                .layoutManager = LinearLayoutManager(requireContext())
            val d = DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
            d.setDrawable(
                resources.getDrawable(
                    R.drawable.now_divider_white_vertical_10dp,
                    activity?.theme
                )
            )
            v.findViewById<RecyclerView>(R.id.rv_column).addItemDecoration(
                d
            )
            v.findViewById<RecyclerView>(R.id.rv_column).adapter = colAdapter
        }
    }

    /**
     * Looked up from the current view on each access, so it is null before the view exists or
     * after it is destroyed.
     */
    open val loadingView: FrameLayout?
        get() = view?.findViewById(R.id.loading_view)


    fun showTags(tags: List<IArticleTag>, v: View) {
        // Each tag is shown with the label format " # name ".
        v.findViewById<TagGroup>(R.id.ly_tags).setTags(
            tags.map {
                " # ${it.name} "
            }
        )
        v.findViewById<TagGroup>(R.id.ly_tags)
            .setOnTagClickListener {
                // A clicked label is matched back to its tag by removing the prefix and trimming.
                // For example, "Music" is shown as " # Music ", which becomes "Music " and then
                // "Music". If two tags share a name, the first one matches.
                val tag = tags.find { tag ->
                    tag.name.trim() == it.removePrefix(" # ").trim()
                }

                tag?.let {
                    ANLS.forceClickClick(
                        vm.trackPageName, "tag", "name",
                        hashMapOf(
                            "tagID" to it.tagId(),
                            vm.trackMediaId to vm.articleId,
                            "tagName" to it.name,
                            vm.trackMediaName to (vm.article.value?.title ?: "")
                        )
                    )
                    router.goTagDetail(it.tagId())
                }
            }
    }

    fun showAuthors(authors: List<IAuthor>, v: View) {
        // With no authors the method returns early, so the author views keep whatever state they
        // already had.
        if (authors.isEmpty()) {
            return
        }
        // With exactly one author, the single avatar-and-name row is shown and the horizontal list
        // is hidden.
        if (authors.size == 1) {
            v.findViewById<RecycleViewNoLeftFade>(R.id.rv_authors).visibleOrGone(false)
            v.findViewById<TextView>(R.id.tv_video_author_name).visibleOrGone(true)
            v.findViewById<ImageView>(R.id.avatar_author).visibleOrGone(true)
            v.findViewById<SubscribeButton>(R.id.btn_subscribe).visibleOrGone(authors.firstOrNull()?.id?.toString() ?: "" != (UserManager.userinfo.value?.userId ?: "-1"))
            v.findViewById<Space>(R.id.space_author).visibleOrGone(true)
            v.findViewById<TextView>(R.id.tv_video_author_name).text = authors.firstOrNull()?.name
            NowImageLoader.loadAvatar(
                requireContext(),
                v.findViewById<ImageView>(R.id.avatar_author),
                authors.first().avatarMedia()
            )
            // The avatar and the name share one listener, which logs the profile click and opens
            // the first author's profile.
            val listener = View.OnClickListener {
                ANLS.forceClickClick(
                    vm.trackPageName, "profile", "name",
                    hashMapOf(
                        "userID" to authors[0].id,
                        "userName" to authors[0].name,
                        vm.trackMediaName to (vm.article.value?.title ?: ""),
                        vm.trackMediaId to vm.articleId,
                    )
                )
                router.goUserDetail(authors[0].id.toString())
            }
            v.findViewById<ImageView>(R.id.avatar_author).clickWithTrigger(600, listener)
            v.findViewById<TextView>(R.id.tv_video_author_name).clickWithTrigger(600, listener)
        } else {
            // With two or more authors, the single-author views and the follow button are hidden
            // and a horizontal list is used instead.
            v.findViewById<RecycleViewNoLeftFade>(R.id.rv_authors).visibleOrGone(true)
            v.findViewById<TextView>(R.id.tv_video_author_name).visibleOrGone(false)
            v.findViewById<ImageView>(R.id.avatar_author).visibleOrGone(false)
            v.findViewById<SubscribeButton>(R.id.btn_subscribe).visibleOrGone(false)
            v.findViewById<Space>(R.id.space_author).visibleOrGone(false)
            v.findViewById<RecycleViewNoLeftFade>(R.id.rv_authors)
                .layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )
            val decoration =
                NowDividerItemDecorator(requireContext(), RecyclerView.HORIZONTAL)
            // The divider drawable is set only if the resource resolves. Otherwise the decorator
            // keeps its own default.
            ContextCompat.getDrawable(requireContext(), R.drawable.now_divider_horizon_1dp)
                ?.let {
                    decoration.setDrawable(it)
                }
            v.findViewById<RecycleViewNoLeftFade>(R.id.rv_authors)
                .addItemDecoration(decoration)
            v.findViewById<RecycleViewNoLeftFade>(R.id.rv_authors).adapter =
                ListDelegationAdapter(ArticleAuthorAdapterDelegate().apply {
                    onItemClick = {
                        if (authors.size > it && it >= 0) {
                            ANLS.forceClickClick(
                                vm.trackPageName, "profile", "name",
                                hashMapOf(
                                    "userID" to authors[it].id,
                                    "userName" to authors[it].name,
                                    vm.trackMediaName to (vm.article.value?.title ?: ""),
                                    vm.trackMediaId to vm.articleId,
                                )
                            )
                            router.goUserDetail(authors[it].id.toString())
                        }
                    }
                })
                    .apply {
                        items = authors
                    }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun onCommentListClick()
}
