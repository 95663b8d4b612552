/*
 * Shows an author's profile page: header stats, two subscribe buttons, and a two-tab pager of the
 * author's articles and comments. onViewCreated works out whether the profile belongs to the
 * signed-in user and stores the numeric author id on vm. It then wires the clicks and the LiveData
 * observers, and listens for results that other screens write into the current back-stack entry.
 * Loading starts 600 ms later through queryData, which builds the pager and tab views before
 * calling vm.query, so the count observers have tab views to fill. Follow results from followVM
 * are mirrored onto both buttons, the follower count and the previous screen's saved state.
 */
package com.lordavik.global.app.module.author.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.SocialStatDTO
import com.lordavik.global.app.module.article.detail.ui.SingleImageViewFragment
import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment
import com.lordavik.global.app.module.article.detail.viewmodel.FollowUserTrait
import com.lordavik.global.app.module.article.detail.viewmodel.FollowUserVm
import com.lordavik.global.app.module.author.vm.AuthorDetailViewModel
import com.lordavik.global.app.module.share.ShareAction
import com.lordavik.global.app.module.share.ShareMedia
import com.lordavik.global.app.module.share.SharePanel
import com.lordavik.global.app.module.share.ShareType
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.toShortNum
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.lordavik.global.app.utils.TypefaceUtil
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.brimemex.dls.marble.common.analysis.ANLS

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

/**
 * Implements FollowUserTrait through the followVM and unsubFrag overrides; everything else on the
 * page is driven from the view-model fields below.
 */
class AuthorDetailFragment : Fragment(), FollowUserTrait, IAuthorDetailPage {

    override val followVM: FollowUserVm by viewModels()
    /**
     * Wrapped in a lazy so the bottom sheet is only constructed the first time it is read.
     */
    override val unsubFrag: Lazy<UnsubscribeBottomFragment> = lazy { UnsubscribeBottomFragment() }



    val vm: AuthorDetailViewModel by viewModels()
    val router: IRouter by inject()
    /**
     * Built once per fragment instance through the factory; initVp and the observers reuse this
     * same child instance every time they run.
     */
    val articlesFrag = lazy(ArticlesFragFactory)
    /**
     * Custom tab views in pager order: index 0 is the articles tab and index 1 the comments tab.
     * showArticleCount and showCommentCount depend on that order.
     */
    val tabViews = arrayListOf<View>()
    val commentFrag = lazy(CommentListFactory)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.now_author_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //检查登录态且赋值
        val userId = UserManager.userinfo.value?.userId
        // The signed-in id is compared with the raw "id" argument string. When the argument is
        // missing, the comparison is made against the literal fallback instead of null.
        isLoginUser = userId != null && userId == (arguments?.getString("id") ?: "error")
        // A missing or non-numeric id becomes 0; for example "abc" gives toLongOrNull() == null,
        // so userID is 0L.
        vm.userID = (arguments?.getString("id") ?: "0").toLongOrNull() ?: 0L
        // isLoginUser must already be set here, because bindView uses it to choose between the
        // edit button and the subscribe buttons.
        bindView(view)
        bindData(view)
        pageCallBack()
    }

    private fun bindView(view: View) {
        val checkBeLiked = View.OnClickListener {
            ANLS.forceClickClick(
                "profilePage", "compliments", "",
                "userId", "${vm.author.value?.id ?: 0}",
                "userName", vm.author.value?.name ?: ""
            )

            // If social has not loaded yet, the dialog opens with a count of 0 and an empty name.
            val stat = vm.social.value
            val funsName = vm.author.value?.name ?: ""
            val numCount = stat?.likeNum ?: 0L
            AuthorBeLikedDialog.newInstance(funsName, numCount).show(parentFragmentManager, "")
        }

        view.findViewById<TextView>(R.id.tv_like_num).clickWithTrigger(600, checkBeLiked)
        view.findViewById<TextView>(R.id.label_beliked).clickWithTrigger(600, checkBeLiked)

        val checkFun = View.OnClickListener {
            // The attention count and its label open the following list. Every other view,
            // including the funs count, opens the follower list. The nav flag below has to
            // use the same split.
            val button = when (it.id) {
                R.id.tv_attention_num, R.id.label_follower -> "following"
                R.id.tv_funs_num, R.id.label_following -> "follower"
                else -> "follower"
            }
            ANLS.forceClickClick(
                "profilePage", button, "",
                "userId", "${vm.author.value?.id ?: 0}",
                "userName", vm.author.value?.name ?: ""
            )
            // The "following" flag repeats the id test from the when above, so the analytics label
            // and the list that opens always agree.
            findNowNavController().actionStart(
                R.id.AuthorFollowerListFragment, bundleOf(
                    "id" to vm.userID,
                    "following" to (it.id == R.id.tv_attention_num || it.id == R.id.label_follower),
                    "username" to (vm.author.value?.name ?: "")
                )
            )
        }
        view.findViewById<TextView>(R.id.tv_funs_num).clickWithTrigger(600, checkFun)
        view.findViewById<TextView>(R.id.tv_attention_num).clickWithTrigger(600, checkFun)
        view.findViewById<TextView>(R.id.label_following).clickWithTrigger(600, checkFun)
        view.findViewById<TextView>(R.id.label_follower).clickWithTrigger(600, checkFun)

        // The animation runs from 1 to 0, and the alpha is computed as 1 minus that value, so
        // start() fades the button in and reverse() fades it out.
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.setDuration(300L)
            .addUpdateListener { animation ->
                view.findViewById<SubscribeButton>(R.id.topbar_sub).alpha = 1f - animation.animatedValue as Float
            }
        // fade the top bar subscribe button in once the header is collapsed, out again when expanded
        view.findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(
            object : AppBarLayout.OnOffsetChangedListener {
                private var collapsed = false

                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    // The header counts as collapsed only when it has scrolled its full range. For
                    // example, with totalScrollRange 300, an offset of -300 is collapsed and -299
                    // is not.
                    val nowCollapsed = -verticalOffset >= appBarLayout.totalScrollRange
                    // The animator is touched only on a state change, so repeated offset callbacks
                    // in the same state do not restart it.
                    if (nowCollapsed != collapsed) {
                        collapsed = nowCollapsed
                        if (collapsed) animator.start() else animator.reverse()
                    }
                }
            }
        )

        val tvExpand = view.findViewById<TextView>(R.id.btn_expand)
        val spannableStringBuilder = SpannableStringBuilder("")
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.now_text_black))
        var startIndex = spannableStringBuilder.length
        spannableStringBuilder.append("...")
        // The span covers only indices 0..3. With SPAN_INCLUSIVE_EXCLUSIVE, text appended at the
        // end falls outside it, so the expand label keeps the default colour while the dots get
        // now_text_black.
        spannableStringBuilder.setSpan(colorSpan, startIndex, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvExpand.text =
            spannableStringBuilder.append(getString(R.string.now_tv_expand))


        view.findViewById<ImageView>(R.id.img_back).clickWithTrigger {
            findNowNavController().popBackStack()
        }

        view.findViewById<ImageView>(R.id.img_share).clickWithTrigger {
            ANLS.forceClickClick(
                "profilePage", "topPanel", "share", hashMapOf(
                    "userID" to (vm.userID?.toString() ?: ""),
                    "userName" to (vm.author.value?.name ?: "")
                )
            )
            val name = vm.author.value?.name
            val titleChat = ResUtils.getString(R.string.now_share_author_title_qq, name)
            val shareCircle = ResUtils.getString(R.string.now_share_author_title_circle, name)
            val titleWeibo = ResUtils.getString(R.string.now_share_author_title_weibo, name)
            val content = vm.social.value
            // The like and follower counts are passed as they stand, so they are null if social
            // has not been delivered yet.
            val contentChat = ResUtils.getString(R.string.now_share_author_des_qq, content?.likeNum, content?.followerNum)
            val media = ShareMedia(
                title = titleChat,
                title_qq = titleChat,
                title_circle = shareCircle,
                title_weibo = titleWeibo,
                des = contentChat,
                des_qq = contentChat,
                imgUrl = vm.author.value?.avatar ?: "",
                url = Constant.Net.M_AUTHOR + vm.userID
            )
            val action = ShareAction(
                shareMedia = media,
                fromPage = "profilePage",
                pageInfo = hashMapOf<String, Any?>(
                    "userID" to (vm.userID?.toString() ?: ""),
                    "userName" to (vm.author.value?.name ?: "")
                ),
            )
            SharePanel(ShareType.NORMAL, action).show()
        }
        // The share listener is bound before the button is hidden, so it only runs if something
        // makes img_share visible again.
        view.findViewById<ImageView>(R.id.img_share).visibleOrGone(false)

        view.findViewById<ErrorView>(R.id.error_view).setLoadingListener {
            // The retry action on the error view repeats the same vm.query call that queryData
            // makes.
            vm.query()
        }

        view.findViewById<TextView>(R.id.btn_edit_profile).visibleOrGone(isLoginUser)
        view.findViewById<TextView>(R.id.btn_edit_profile).clickWithTrigger {
            findNowNavController().actionStart(R.id.UserEditFragment)
        }

        view.findViewById<SubscribeButton>(R.id.topbar_sub).visibleOrGone(isLoginUser.not())
        view.findViewById<SubscribeButton>(R.id.cb_column_subscribe).visibleOrGone(isLoginUser.not())

        val subscribeClick = View.OnClickListener {
            // Signed-out users are sent to sign-in instead of toggling the subscription; both
            // subscribe buttons share this check.
            if (UserManager.userinfo.value != null) {
                SubscribeClickListener(this).onClick(it)
            } else {
                router.goUnionAuth()
            }
        }
        view.findViewById<SubscribeButton>(R.id.cb_column_subscribe).clickWithTrigger(600, subscribeClick)
        view.findViewById<SubscribeButton>(R.id.topbar_sub).clickWithTrigger(600, subscribeClick)

    }

    private fun bindData(v: View) {
        // The same flag computed in onViewCreated is copied onto the view model before any query
        // is made.
        vm.isLoginUser = isLoginUser
        v.findViewById<ImageView>(R.id.avatar_author).clickWithTrigger {
            val url = vm.author.value?.avatarMedia()?.url?.toUrlOrigin() ?: ""
            SingleImageViewFragment.newInstanceAvatar(url).show(childFragmentManager, "big_image")
        }
        // Two observers are registered on author. This one keeps both subscribe buttons in step,
        // and AuthorBindObserver on the next line binds the rest of the header.
        vm.author.observe(viewLifecycleOwner) { author ->
            v.findViewById<SubscribeButton>(R.id.cb_column_subscribe).isChecked = author.subscribed
            v.findViewById<SubscribeButton>(R.id.topbar_sub).isChecked = author.subscribed
        }
        vm.author.observe(viewLifecycleOwner, AuthorBindObserver(this, v))

        // Each delivered page of articles first adds the author id, vm.curPage and name to the
        // page's analytics parameters, then appends the page to the articles tab.
        vm.articles.observe(viewLifecycleOwner) { comm ->
            ANLS.pageAddParam(
                viewLifecycleOwner, "userID", vm.userID.toString(), "newPageNum", vm.curPage.toString(),
                "userName", vm.author.value?.name ?: ""
            )
            articlesFrag.value.moreArticles(comm)
        }

        vm.comments.observe(viewLifecycleOwner) { comment ->
            commentFrag.value.moreArticles(comment)
        }

        vm.commentCount.observe(viewLifecycleOwner) { count ->
            showCommentCount(count)
        }
        // Current counts are pushed straight away as well as observed. Before initVp has filled
        // tabViews, these calls find no tab view and change nothing.
        vm.articleCount.value?.also {
            showArticleCount(it)
        }
        vm.commentCount.value?.also {
            showCommentCount(it)
        }
        vm.articleCount.observe(viewLifecycleOwner) { count ->
            showArticleCount(count)
        }

        vm.social.observe(viewLifecycleOwner) {
            // The loading view is hidden on any stats delivery, even for a cancelled account,
            // whose numbers are then left unbound.
            v.findViewById<View>(R.id.loading_view).visibility = View.GONE
            if (vm.author.value?.isAccountCancellation() == true) {
                return@observe
            }
            v.findViewById<TextView>(R.id.tv_like_num).text =
                TypefaceUtil.numberAsDIN(requireContext(), it.likeNum?.toShortNum(true) ?: "-")

            v.findViewById<TextView>(R.id.tv_attention_num).text =
                TypefaceUtil.numberAsDIN(requireContext(), it.followingNum?.toShortNum(true) ?: "0")
            v.findViewById<TextView>(R.id.tv_funs_num).text =
                TypefaceUtil.numberAsDIN(requireContext(), it.followerNum?.toShortNum(true) ?: "0")
        }
        vm.likeCommentData.observe(viewLifecycleOwner) {
            // The pair's first value and the like state of its second value are handed to the
            // comments tab to refresh that one entry.
            commentFrag.value.notificationDataChange(
                it.first, it.second.like
            )
        }

        vm.errorData.observe(viewLifecycleOwner) {
            v.findViewById<View>(R.id.loading_view).visibility = View.GONE
            // Error codes are branched on explicitly: negative codes show the retry view, 10 hides
            // it without a message, 3 routes to sign-in, and any other code toasts the message and
            // hides the view.
            if (it.first < 0) {
                v.findViewById<ErrorView>(R.id.error_view).visibleOrGone(true)
            } else if (it.first == 10) {
                v.findViewById<ErrorView>(R.id.error_view).visibleOrGone(false)
            } else if (it.first == 3) {
                router.goUnionAuth()
            } else {
                Toast.makeText(requireContext(), it.second, Toast.LENGTH_SHORT).show()
                v.findViewById<ErrorView>(R.id.error_view).visibleOrGone(false)
            }
        }
        followVM.errorData.observe(viewLifecycleOwner) {
            if (it.first == 3) {
                router.goUnionAuth()
            } else {
                Toast.makeText(requireContext(), it.second, Toast.LENGTH_SHORT).show()
            }
        }

        followVM.authorSubData.observe(viewLifecycleOwner) {
            v.findViewById<SubscribeButton>(R.id.cb_column_subscribe).isChecked = it.second
            v.findViewById<SubscribeButton>(R.id.topbar_sub).isChecked = it.second
            // This mutates author in place without re-emitting it, so the author observers do not
            // run again for this change.
            vm.author.value?.subscribed = it.second
            // Stats are replaced with a new object so the social observer redraws. For example, 99
            // followers become 100 on subscribe and 98 on unsubscribe; a null follower count stays
            // null.
            vm.social.value?.also { stat ->
                vm.social.value = SocialStatDTO(
                    followerNum = stat.followerNum?.plus(if (it.second) 1L else -1L),
                    followingNum = stat.followingNum,
                    likeNum = stat.likeNum
                )
            }
            //同步回上一页的关注态
            findNowNavController().previousBackStackEntry?.savedStateHandle?.set(
                "author_subscribe",
                vm.userID to it.second
            )
        }



        // This runs in the fragment's lifecycleScope, not the view's. After 600 ms it builds the
        // tabs and starts loading.
        lifecycleScope.launch {
            delay(600)
            queryData()
        }
    }


    /**
     * initVp has to run before vm.query so that the tabs and the count targets exist before
     * results arrive. This function is also re-run after a profile edit.
     */
    private fun queryData() {
        initVp()
        vm.query()
    }

    private fun initVp() {
        // vm.initPageSys is called before any tab can request a page through the callbacks set
        // below.
        vm.initPageSys()
        // The first load (viewFinished) and paging (loadMoreArticle) for each tab both call the
        // same vm loader.
        articlesFrag.value.viewFinished = {
            vm.userArticles()
        }
        commentFrag.value.viewFinished = {
            vm.userComments()
        }
        articlesFrag.value.loadMoreArticle = {
            vm.userArticles()
        }
        commentFrag.value.loadMoreArticle = {
            vm.userComments()
        }
        view?.findViewById<ViewPager2>(R.id.vp)?.apply {
            // Each call creates a new adapter over the same two child fragment instances.
            adapter = AuthorTabAdapter(this@AuthorDetailFragment, listOf(articlesFrag.value, commentFrag.value))
        }
        view?.findViewById<ViewPager2>(R.id.vp)?.apply {
            // A limit of 2 keeps both tab pages alive, so switching tabs does not rebuild either
            // list.
            offscreenPageLimit = 2
        }
        view?.also { root ->
            val texts = listOf("作品", "评论")
            // tabViews is cleared first because the mediator callback below appends one view per
            // position. Without the clear, a second initVp would leave stale views at indices 0
            // and 1.
            tabViews.clear()
            TabLayoutMediator(
                root.findViewById<TabLayout>(R.id.ly_tab),
                root.findViewById<ViewPager2>(R.id.vp)
            ) { tab, position ->
                val tabView = LayoutInflater.from(requireContext()).inflate(R.layout.common_tab_item, null)
                tabView.findViewById<TextView>(R.id.tv_title).text = texts[position]
                tabViews.add(tabView)
                tab.customView = tabView
            }.attach()
        }
    }

    fun showArticleCount(articleCount: Long) {
        // getOrNull makes this a no-op before the tabs exist. A count of 0 hides the badge, and
        // any positive count is shown in short form.
        tabViews.getOrNull(0)?.findViewById<TextView>(R.id.tv_count)?.text = articleCount.toShortNum(false)
        tabViews.getOrNull(0)?.findViewById<TextView>(R.id.tv_count)?.apply {
            visibleOrGone(articleCount > 0)
        }
    }

    override fun showCommentCount(commentCount: Long) {
        tabViews.getOrNull(1)?.findViewById<TextView>(R.id.tv_count)?.text = commentCount.toShortNum(false)
        tabViews.getOrNull(1)?.findViewById<TextView>(R.id.tv_count)?.apply {
            visibleOrGone(commentCount > 0)
        }
    }

    private fun pageCallBack() {
        findNowNavController().also { nav ->
            nav.currentBackStackEntry?.savedStateHandle?.getLiveData<Any>("key")
                ?.observe(viewLifecycleOwner) { }

            nav.currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("edited")
                ?.observe(viewLifecycleOwner) {
                    // After a successful profile edit, the page shows a toast and reloads
                    // everything through queryData.
                    if (it) {
                        NowToastUtils.show(R.string.now_edit_success)
                        queryData()
                    }
                }
            nav.currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("follow")
                ?.observe(viewLifecycleOwner) {
                    // A true "follow" result refreshes only the stats through vm.queryStat, not
                    // the whole page.
                    if (it) {
                        vm.queryStat()
                    }
                }
        }
    }

    companion object {
        /**
         * Puts "id" and "isLoginUser" into the arguments bundle of a new fragment instance.
         */
        fun newInstance(id: String, isLoginUser: Boolean = false): AuthorDetailFragment {
            return AuthorDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                    putBoolean("isLoginUser", isLoginUser)
                }
            }
        }

        @JvmOverloads
        fun actionStart(from: Fragment, id: String, isLoginUser: Boolean? = false) {
            from.findNowNavController()
                .actionStart(R.id.now_authordetailfragment, bundleOf("id" to id, "isLoginUser" to isLoginUser))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Marks the bundle so that onViewStateRestored can tell a restore apart from a fresh
        // start.
        outState.putBoolean("isRestored", true)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.also {
            // On a restore, the pager and tabs are rebuilt right away instead of waiting for the
            // delayed queryData started in bindData.
            if (it.getBoolean("isRestored", false)) {
                initVp()
            }
        }
    }

    /**
     * Defaults to false and is assigned in onViewCreated before bindView and bindData read it.
     */
    var isLoginUser = false
}
