/*
 * Shows a ranked list of hot articles as a panel that slides up over a dimmed backdrop, with its
 * data coming from HotRankViewModel. onCreate starts the first query. onViewCreated wires up the
 * list, pull-to-refresh and load-more, a swipe-down gesture on the header and the share button,
 * then calls handleEvents to observe the view model. Rows are read from vm.hotRankData, which is
 * handed to the adapter once, and they are redrawn whenever eventDataChanged fires. Every close
 * path goes through router.popBack.
 */
package com.lordavik.global.app.module.hotrank

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.UIState
import com.lordavik.global.app.module.hotrank.model.IHotRankItemData
import com.lordavik.global.app.module.hotrank.viewmodel.HotRankViewModel
import com.lordavik.global.app.module.hotrank.views.HotRankAdapterDelegate
import com.lordavik.global.app.module.share.ShareAction
import com.lordavik.global.app.module.share.ShareMedia
import com.lordavik.global.app.module.share.SharePanel
import com.lordavik.global.app.module.share.ShareType
import com.lordavik.global.app.module.support.ui.NowDividerItemDecorator
import com.lordavik.global.app.module.support.utils.IPage
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brimemex.dls.marble.common.analysis.ANLS

import kotlinx.android.synthetic.main.now_page_hot_rank.view.*

import org.koin.android.ext.android.inject

/**
 * 热榜列表页
 */
class HotRankFragment : Fragment(), IPage {
    /**
     * Scoped to this fragment through viewModels(), so the loaded list and the UI state survive
     * view recreation.
     */
    private val vm: HotRankViewModel by viewModels()
    private val router: IRouter by inject()
    private val delegateAdapter = HotRankAdapterDelegate()
    /**
     * Created in onViewCreated, so it is nullable, and the observers reach it with ?.
     */
    private var adapter : ListDelegationAdapter<List<IHotRankItemData>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The query runs here, not in onCreateView, so it happens once per fragment instance
        // rather than once per view; true asks for the first page, the same flag a pull-to-refresh
        // passes.
        vm.queryData(true)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_page_hot_rank, container, false).apply {
            // Taps on the root view, the dimmed area around the panel, close the page; children
            // that consume clicks keep taps from reaching this listener.
            setOnClickListener {
                router.popBack()
            }
        }
    }

    /**
     * Makes a BottomSheetDialog's sheet 90% of the screen height and expands it; for example, a
     * 2000 px screen gives 1800 px. The !! throws if the dialog has no design_bottom_sheet view.
     */
    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(
                R.id.design_bottom_sheet
            )
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet!!)
        val layoutParams = bottomSheet.layoutParams

        layoutParams.height = (WindowUtils.getScreenHeight() * 0.9).toInt()
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Entry animation: over 300 ms the fraction x goes from 0 to 1, the black backdrop's alpha
        // from 0 to 158 of 255, and the panel's offset from 700 dp to 0. At x = 0.5 the alpha is
        // 79 and the offset is 350 dp.
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            addUpdateListener {
                val x = it.animatedFraction
                view?.background = ColorDrawable(
                    Color.BLACK
                ).apply {
                    alpha = (158 * x).toInt()
                }
                view.root_hot_page.translationY = ResUtils.dp2px((1 - x) * 700)
            }
        }
        valueAnimator.start()
        view.icon_back.clickWithTrigger {
            router.popBack()
        }
        view.icon_close.clickWithTrigger {
            router.popBack()
        }
        view.tv_top_title.text = ""
        view.icon_right.setImageResource(R.drawable.now_details_share_icon_normol)
        view.icon_right.clickWithTrigger {
            share()
        }
        view.rv.layoutManager = LinearLayoutManager(context)
        // Uses the inset 1 dp divider drawable when it resolves; otherwise the decorator keeps its
        // own default.
        view.rv.addItemDecoration(NowDividerItemDecorator(requireContext(), DividerItemDecoration.VERTICAL).apply {
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.now_divider_vertical_1dp_inset_20dp
            )?.let {
                setDrawable(it)
            }
        })
        // Load-more asks for the next page (false), and refresh asks for the first page (true).
        // The content is disabled while a refresh runs, so the list can't be touched while its
        // data is replaced.
        view.srl.setEnableFooterFollowWhenNoMoreData(true)
        view.srl.setOnLoadMoreListener { refreshData(false) }
        view.srl.setOnRefreshListener { refreshData(true) }
        view.srl.setHeaderMaxDragRate(1.1f)
            .setHeaderTriggerRate(0.2f)
        view.srl.setEnableClipHeaderWhenFixedBehind(true)
        view.srl.setDisableContentWhenRefresh(true)
        // Dismisses the page when the header is dragged down more than 30 dp or flung down faster
        // than 1000 px/s. The closed flag makes sure popBack runs once, even if both callbacks
        // fire in the same gesture.
        with(
            GestureDetector(
                requireContext(),
                object : GestureDetector.OnGestureListener {
                    private var closed = false

                    override fun onShowPress(e: MotionEvent?) {

                    }

                    // Returning true here lets the detector keep tracking the gesture, so that
                    // onScroll and onFling are reported.
                    override fun onDown(e: MotionEvent?): Boolean {
                        return true
                    }

                    override fun onSingleTapUp(e: MotionEvent?): Boolean {
                        return true
                    }

                    override fun onScroll(
                        e1: MotionEvent?,
                        e2: MotionEvent?,
                        distanceX: Float,
                        distanceY: Float
                    ): Boolean {
                        // The distance runs from the gesture's start (e1) to the current point
                        // (e2) and is positive downward. For example, from y = 100 to y = 220 is
                        // 120 px, which passes a 30 dp threshold of 90 px at 3x density. A missing
                        // e1 counts as 0.
                        var yDistance = e2?.let { it.y - (e1?.y ?: 0f) } ?: 0f
                        if(!closed && yDistance.toInt() > ResUtils.dp2pxInOffset(30f)){
                            closed = true
                            router.popBack()
                        }
                        return true
                    }

                    override fun onLongPress(e: MotionEvent?) {

                    }

                    override fun onFling(
                        e1: MotionEvent?,
                        e2: MotionEvent?,
                        velocityX: Float,
                        velocityY: Float
                    ): Boolean {
                        // velocityY is in pixels per second and is positive for a downward fling.
                        if (!closed && velocityY > 1000) {
                            closed = true
                            router.popBack()
                        }
                        return true
                    }

                }
            )
        ) {
            // Returning true consumes every touch on the header, so none of them reaches the views
            // underneath.
            view.img_header.setOnTouchListener { _, event ->
                this.onTouchEvent(event)
                true
            }
        }
        ResUtils.dp2pxInSize(400f)
        // getOrNull ignores positions that no longer exist in the list. The analytics event
        // records the 1-based rank as feedID, and the article then opens with an empty id or the
        // COMMON type when the item lacks those values.
        delegateAdapter.onItemClick = { position ->
            vm.hotRankData.getOrNull(position)?.let {
                ANLS.forceClickClick(
                    "hotArticlePage","hotArticle","article", hashMapOf(
                        "articleID" to (it.articleId() ?: ""),
                        "articleName" to (it.articleTitle() ?: ""),
                        "feedID" to (position + 1).toString()
                    )
                )
                router.goArticle(it.articleId() ?: "", null, null, it.articleMediaType() ?: ArticleType.COMMON)
            }
        }
        adapter =
            com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter(
                delegateAdapter
            )
        // The adapter reads the view model's list itself; that is why the data-changed observer
        // only needs to call notifyDataSetChanged.
        adapter?.setItems(vm.hotRankData)
        view.rv.setAdapter(adapter)
        // Retrying from the error view reloads from the first page.
        view.error_view.setLoadingListener {
            vm.queryData(true)
        }
        handleEvents()
    }

    /**
     * true restarts from the first page and clears the footer's no-more-data state, so load-more
     * works again after NO_MORE; false fetches the next page.
     */
    private fun refreshData(canRefresh: Boolean = false) {
        if (canRefresh) {
            view?.srl?.resetNoMoreData()
        }
        vm.queryData(canRefresh)
    }

    private fun handleEvents() {
        // The observers are bound to viewLifecycleOwner, so they stop with the view. This runs
        // last in onViewCreated, after the adapter exists.
        vm.uiState.observe(viewLifecycleOwner, { state ->
            when (state) {
                // IDLE ends a pull-to-refresh; load-more spinners are ended in the
                // eventDataChanged observer instead.
                UIState.IDLE -> {
                    view?.srl?.finishRefresh(true)
                    view?.loading_view?.visibleOrGone(false)
                    view?.error_view?.visibleOrGone(false)
                }
                UIState.LOADING -> {
                    view?.loading_view?.visibleOrGone(true)
                    view?.error_view?.visibleOrGone(false)
                }
                UIState.ERROR_FULL -> {
                    view?.loading_view?.visibleOrGone(false)
                    view?.error_view?.visibleOrGone(true)
                    if (state.info.isBlank()) {

                    } else {

                    }
                }
                UIState.NO_MORE -> {
                    view?.loading_view?.visibleOrGone(false)
                    view?.error_view?.visibleOrGone(false)
                    // The footer stays locked in no-more-data until a refresh resets it in
                    // refreshData.
                    view?.srl?.finishLoadMoreWithNoMoreData()
                }
                else -> {}
            }
        })
        vm.eventDataChanged.observe(viewLifecycleOwner, {
            // Redraws the whole list and stops any load-more spinner that is still running.
            adapter?.notifyDataSetChanged()
            view?.srl?.finishLoadMore()
        })
    }

    private fun share() {
        // QQ, WeChat and moments share one title and one description, while Weibo gets its own
        // title; the link is the hot-rank page constant.
        val title = ResUtils.getString(R.string.now_share_hot_rank_qq)
        val desc = ResUtils.getString(R.string.now_share_hot_rank_desc_qq)
        SharePanel(
            ShareType.NORMAL, ShareAction(
                ShareMedia(
                    title_qq = title,
                    title_weichat = title,
                    title_circle = title,
                    title_weibo = ResUtils.getString(R.string.now_share_hot_rank_weibo),
                    des_qq = desc,
                    des_weichat = desc,
                    des_circle = desc,
                    imgUrl = "https://img.media.example/now/2021-03-02/603e036a4e6be30001c450dd.jpg",
                    url = Constant.Net.M_HOT_RANK
                ),
                "hotArticlePage",
                HashMap()
            )
        ).show()
    }

    override fun onDestroyView() {
        // The exit animator starts before super.onDestroyView and runs for 300 ms. Each frame it
        // checks view, because the fragment's view becomes null once destruction finishes, and
        // from then on the updates change nothing.
        val valueAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 300
            addUpdateListener {
                val x = it.animatedFraction
                if (view != null){
                    view?.background = ColorDrawable(
                        Color.BLACK
                    ).apply {
                        alpha = (158 * x).toInt()
                    }
                    view?.root_hot_page?.translationY = ResUtils.dp2px((1 - x) * 700)
                }
            }
        }
        valueAnimator.start()
        super.onDestroyView()
    }


}
