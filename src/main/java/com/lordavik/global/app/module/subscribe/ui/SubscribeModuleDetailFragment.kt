/*
 * Shows the detail page of one subscription module, identified by a key passed in the fragment
 * arguments. On view creation it asks SubscribeViewModel for the module detail and shows a status
 * overlay for each UIStatus. When content arrives it rebuilds up to three sections in the scroll
 * holder: a grid of columns, a list of topics and a horizontal list of authors. Each item's button
 * calls the view model's subscribe or unsubscribe with a type number (0 column, 1 topic, 2
 * author), and local state changes only when the callback reports success. Subscribe, unsubscribe,
 * follow and unfollow events published through the activity-scoped DataShareViewModel trigger a
 * reload of the same module.
 */
package com.lordavik.global.app.module.subscribe.ui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.AllNowNavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.lordavik.global.app.R
import com.lordavik.global.app.module.DataShareViewModel
import com.lordavik.global.app.module.UIStatus
import com.lordavik.global.app.module.subscribe.model.bean.SubscribeEntry
import com.lordavik.global.app.module.subscribe.vm.SubscribeViewModel
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.annotations.InterfaceInfo
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.ui.EmptyView
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.ui.LoadingView
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.dp2pxInSize
import com.lordavik.global.app.module.support.utils.getScreenWidth
import com.lordavik.global.app.module.support.utils.toCropUrl
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.google.android.flexbox.FlexboxLayout

class SubscribeModuleDetailFragment : Fragment() {

    /**
     * Module key read in onCreate and passed to every getModuleDetail call; it falls back to an
     * empty string when the argument is missing, and that value is sent as is.
     */
    private lateinit var key: String

    /**
     * Scoped to the activity, so events published by other screens of the same activity reach the
     * observers registered in observeSubscribe.
     */
    private val shareViewModel: DataShareViewModel by activityViewModels()
    /**
     * Fragment-scoped view model created in onCreate; it must exist before onViewCreated, which
     * observes its LiveData and starts the first load.
     */
    internal lateinit var viewModel: SubscribeViewModel


    companion object {
        /**
         * Stores the key under "moduleKey", the same name onCreate reads back, so both strings
         * must change together.
         */
        fun newInstance(moduleKey: String): SubscribeModuleDetailFragment {
            return SubscribeModuleDetailFragment().apply {
                arguments = Bundle().apply { putString("moduleKey", moduleKey) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        key = arguments?.getString("moduleKey") ?: ""

        viewModel = ViewModelProvider(this).get(
            SubscribeViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_fragment_subscribe_module, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers use viewLifecycleOwner so they detach when the view is destroyed, and they do
        // not touch a dead view through requireView; any status not listed falls through to
        // onContent.
        viewModel.statusLiveData.observe(viewLifecycleOwner, Observer {
            when (it) {
                UIStatus.Loading -> onLoading()
                UIStatus.Empty -> onEmpty()
                UIStatus.Error -> onError()
                UIStatus.Content -> onContent()
                else -> onContent()
            }
        })
        // Retry from the error view reruns the same request for the same key, which drives the
        // status LiveData back through Loading.
        view.findViewById<ErrorView>(R.id.error_view).setLoadingListener {
            viewModel.getModuleDetail(key)
        }

        viewModel.moduleDetailLiveData.observe(viewLifecycleOwner, Observer {
            // The holder is cleared before each rebuild, because every reload emits a new detail;
            // without this, sections would stack up as duplicates. Section order on screen follows
            // the call order below: columns, topics, authors.
            view.findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder).removeAllViews()

            showColumn(it.columnList)

            showTopic(it.topicList)

            showAuthor(it.authorList)
        })

        // Event observers are registered before the first load starts, so a change published while
        // loading still triggers a reload.
        observeSubscribe()

        viewModel.getModuleDetail(key)
    }

    // Reloads the module when a subscription or follow changes elsewhere; changes made by this screen are skipped once.
    private fun observeSubscribe() {
        // The LiveData key is the interface's class name plus an operation suffix, and it must
        // match the name the publisher uses; status 1 is the only value that triggers a reload.
        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".subscribe")
            .observe(viewLifecycleOwner, Observer {
                if (viewModel.isCalledByMyself) {
                    viewModel.isCalledByMyself = false
                } else if (it.status == 1) {
                    viewModel.getModuleDetail(key)
                }
            })

        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".unsubscribe")
            .observe(viewLifecycleOwner, Observer {
                if (viewModel.isCalledByMyself) {
                    viewModel.isCalledByMyself = false
                } else if (it.status == 1) {
                    viewModel.getModuleDetail(key)
                }
            })


        // Follow and unfollow have no isCalledByMyself check, so a follow made from this screen's
        // author list also reloads the module whenever the shared event arrives with status 1.
        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".follow")
            .observe(viewLifecycleOwner, Observer {
                if (it.status == 1) {
                    viewModel.getModuleDetail(key)
                }
            })

        shareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".unfollow")
            .observe(viewLifecycleOwner, Observer {
                if (it.status == 1) {
                    viewModel.getModuleDetail(key)
                }
            })
    }

    /**
     * Builds the column section as a three-per-row grid inside a FlexboxLayout, and returns early
     * so an empty list adds no section.
     */
    private fun showColumn(data: List<SubscribeEntry>) {
        if (data.isEmpty()) return

        val columnView = LayoutInflater.from(context).inflate(
            R.layout.now_layout_subscribe_module_column,
            requireView().findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder),
            false
        )
        // Tile width is the screen width minus 20dp side padding on both sides and two 10dp gaps,
        // divided by 3 with integer division. Example at density 3 on a 1080px screen: (1080 - 120
        // - 60) / 3 = 300.
        val width = (getScreenWidth(requireContext()) - dp2pxInSize(requireContext(), 20f) * 2 -
                dp2pxInSize(
                    requireContext(),
                    10f
                ) * 2) / 3
        // Tiles keep an 8:7 height-to-width ratio; for a width of 300, 300 * 8 / 7 = 342.86,
        // truncated to 342.
        val height = (width.toFloat() * 8 / 7).toInt()
        val flexBox = columnView.findViewById<FlexboxLayout>(R.id.flexBox)

        data.forEachIndexed { index, item ->
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.now_item_subscribe_module_column,
                flexBox,
                false
            )
            val layoutParams = FlexboxLayout.LayoutParams(width, height)
            // Only the first row (indices 0 to 2) has no top margin, and only the first tile of
            // each row has no left margin. Index 4, for example, gets both 10dp margins (4 >= 3,
            // and 4 % 3 = 1).
            layoutParams.topMargin = if (index < 3) 0 else dp2pxInSize(requireContext(), 10f)
            layoutParams.leftMargin = if (index % 3 == 0) 0 else dp2pxInSize(requireContext(), 10f)
            itemView.layoutParams = layoutParams

            flexBox.addView(itemView)

            val imgAdd = itemView.findViewById<ImageView>(R.id.img_add)
            val imgContent = itemView.findViewById<ImageView>(R.id.img_content)
            val txtTitle = itemView.findViewById<TextView>(R.id.txt_title)
            val txtSubscribeNum = itemView.findViewById<TextView>(R.id.txt_subscribeNum)

            txtTitle.text = item.name
            txtSubscribeNum.text =
                ResUtils.getString(R.string.now_subscribeNum, item.subscribeNum)
            // The cover is cropped to the computed tile size, so the request matches the tile; a
            // null coverImage passes a null url and leaves the solid-colour placeholder.
            ImageLoader.with(requireContext())
                .placeHolder(ColorDrawable(ResUtils.getColor(R.color.now_allNow_back)))
                .url(item.coverImage?.toCropUrl(width, height))
                .imageView(imgContent)
                .load()

            // The selected state mirrors the server's subscription flag, and the click handler
            // reads it to choose between unsubscribe and subscribe.
            imgAdd.isSelected = item.isHasSubscribe
            imgAdd.setOnClickListener {
                // The login check uses the parent fragment when this page is nested; if it returns
                // false, the click does nothing further here.
                if (UserManager.isAuthed2Login(parentFragment ?: this)) {

                    if (imgAdd.isSelected) {
                        // Unlike subscribe, unsubscribe also receives parentFragmentManager; type
                        // 0 marks the id as a column.
                        viewModel.unsubscribe(
                            parentFragmentManager,
                            item.id.toString(),
                            0
                        ) { success ->
                            if (success) {
                                // The toggle and the count change only on success. The count is
                                // mutated on the item itself, so the shown number stays in step
                                // with the entry until the next reload replaces it.
                                imgAdd.isSelected = !imgAdd.isSelected
                                item.subscribeNum -= 1
                                txtSubscribeNum.text =
                                    ResUtils.getString(
                                        R.string.now_subscribeNum,
                                        item.subscribeNum
                                    )
                            } else {
                                NowToastUtils.show(R.string.now_retry)
                            }
                        }
                    } else {
                        // Subscribing a column passes type 0 and, on success, adds one to the
                        // local count.
                        viewModel.subscribe(item.id.toString(), 0) { success ->
                            if (success) {
                                imgAdd.isSelected = !imgAdd.isSelected
                                item.subscribeNum += 1
                                txtSubscribeNum.text =
                                    ResUtils.getString(
                                        R.string.now_subscribeNum,
                                        item.subscribeNum
                                    )
                            } else {
                                NowToastUtils.show(R.string.now_retry)
                            }
                        }
                    }
                }
            }

            itemView.setOnClickListener {
                // Navigation goes through the parent fragment when present, because the nav
                // controller is looked up from the fragment hosted by the nav host.
                AllNowNavHostFragment.findNavController(parentFragment ?: this)
                    .actionStart(R.id.go_column_detail, bundleOf("id" to item.id.toString()))
            }
        }

        // The section is attached only after all tiles are added; inflating with attachToRoot
        // false keeps the holder's layout params but leaves attachment to this call.
        requireView().findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder)
            .addView(columnView)
    }

    /**
     * Builds the topic section as a vertical list, one inflated row per topic, and returns early
     * on an empty list.
     */
    private fun showTopic(data: List<SubscribeEntry>) {
        if (data.isEmpty()) return

        val topicView = LayoutInflater.from(context).inflate(
            R.layout.now_layout_subscribe_module_topic,
            requireView().findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder),
            false
        )


        val llTopic = topicView.findViewById<LinearLayout>(R.id.ll_subscribeModule_topic)

        data.forEachIndexed { index, item ->
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.now_item_subscribe_module_topic,
                llTopic,
                false
            )

            llTopic.addView(itemView)

            val divider = itemView.findViewById<View>(R.id.divider)
            // Hiding the divider on row 0 leaves dividers only between rows.
            divider.visibility = if (index == 0) View.GONE else View.VISIBLE

            val imgContent = itemView.findViewById<ImageView>(R.id.img_content)
            val txtTitle = itemView.findViewById<TextView>(R.id.txt_title)
            val txtSubscribeNum = itemView.findViewById<TextView>(R.id.txt_subscribeNum)
            val subscribeButton = itemView.findViewById<SubscribeButton>(R.id.btn_subscribe)


            txtTitle.text = item.name
            txtSubscribeNum.text =
                ResUtils.getString(R.string.now_subscribeNum, item.subscribeNum)
            // Topic covers are cropped to 48dp squares and drawn as circles over a grey circular
            // placeholder.
            ImageLoader.with(requireContext())
                .placeHolder(R.drawable.now_placeholder_circle_gray_d8)
                .url(
                    item.coverImage?.toCropUrl(
                        dp2pxInSize(requireContext(), 48f),
                        dp2pxInSize(requireContext(), 48f)
                    )
                )
                .circle()
                .imageView(imgContent)
                .load()

            // The SubscribeButton's checked state carries the subscription flag; the click reads
            // it to pick the call and flips it only on success.
            subscribeButton.isChecked = item.isHasSubscribe
            subscribeButton.setOnClickListener {
                if (UserManager.isAuthed2Login(parentFragment ?: this)) {
                    if (subscribeButton.isChecked) {
                        // Unsubscribing a topic uses type 1 and removes one from the local count
                        // on success.
                        viewModel.unsubscribe(
                            parentFragmentManager,
                            item.id.toString(),
                            1
                        ) { success ->
                            if (success) {
                                subscribeButton.isChecked = !subscribeButton.isChecked
                                item.subscribeNum -= 1
                                txtSubscribeNum.text =
                                    ResUtils.getString(
                                        R.string.now_subscribeNum,
                                        item.subscribeNum
                                    )
                            } else {
                                NowToastUtils.show(R.string.now_retry)
                            }
                        }
                    } else {
                        // Subscribing a topic uses type 1, the same number as the unsubscribe
                        // branch above.
                        viewModel.subscribe(item.id.toString(), 1) { success ->
                            if (success) {
                                subscribeButton.isChecked = !subscribeButton.isChecked
                                item.subscribeNum += 1
                                txtSubscribeNum.text =
                                    ResUtils.getString(
                                        R.string.now_subscribeNum,
                                        item.subscribeNum
                                    )
                            } else {
                                NowToastUtils.show(R.string.now_retry)
                            }
                        }
                    }
                }
            }

            itemView.setOnClickListener {
                // Topic rows open the tag detail destination with the id passed as a string.
                AllNowNavHostFragment.findNavController(parentFragment ?: this)
                    .actionStart(R.id.go_tag_detail, bundleOf("id" to item.id.toString()))
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder)
            .addView(topicView)
    }

    /**
     * Builds the author section as a horizontal RecyclerView; the adapter gets its own mutable
     * copy of the list.
     */
    private fun showAuthor(data: List<SubscribeEntry>) {
        if (data.isEmpty()) return

        val authorView = LayoutInflater.from(context).inflate(
            R.layout.now_layout_subscribe_module_author,
            requireView().findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder),
            false
        )

        val recyclerView = authorView.findViewById<RecyclerView>(R.id.recyclerview_author)

        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        val adapter = AuthorAdapter()
        adapter.itemList = data.toMutableList()
        recyclerView.adapter = adapter

        requireView().findViewById<LinearLayout>(R.id.ll_subscribeModule_scrollHolder)
            .addView(authorView)
    }

    /**
     * Inner class so that binding can reach requireContext, viewModel, parentFragmentManager and
     * the fragment for login and navigation. It has a single view type, and every row uses the
     * same layout.
     */
    inner class AuthorAdapter : AllNowAdapter<SubscribeEntry>() {
        override fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int {
            return R.layout.now_item_column_authors_item
        }

        override fun getItemViewType(item: SubscribeEntry): Int {
            return 0
        }

        override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {
            // Guard for an unset list; showAuthor always sets it, so this only matters if the
            // adapter is reused elsewhere.
            if (itemList == null) return

            val authorsItemView = holder.itemView
            val item = itemList!![position]

            val constraintRoot =
                authorsItemView.findViewById<ConstraintLayout>(R.id.constraint_root)
            // The rounded white background is applied in code at every bind, whatever the layout
            // XML sets.
            constraintRoot.setBackgroundResource(R.drawable.now_bg_roundcorners_4dp_white)
            val lp = constraintRoot.layoutParams as ViewGroup.MarginLayoutParams
            // Both branches are needed because rows are recycled: a view that was last might be
            // rebound to another position. Only the last author has no end margin; the others get
            // a 10dp gap.
            if (position == (itemList!!.lastIndex)) {
                lp.marginEnd = 0
            } else {
                lp.marginEnd = dp2pxInSize(requireContext(), 10f)
            }
            // The params object is assigned back so the view requests a new layout with the
            // changed margin.
            constraintRoot.layoutParams = lp


            val imgContent = authorsItemView.findViewById<ImageView>(R.id.iv_avatar)
            val txtTitle = authorsItemView.findViewById<TextView>(R.id.txt_title)
            val txtContent = authorsItemView.findViewById<TextView>(R.id.txt_content)
            val btnSubscribe = authorsItemView.findViewById<SubscribeButton>(R.id.btn_follow)

            txtTitle.text = item.name
            // The signature passes through StringUtils.trimLine before display.
            txtContent.text = StringUtils.trimLine(item.signature)
            ImageLoader.with(requireContext())
                .placeHolder(R.drawable.now_placeholder_circle_gray_d8)
                .url(
                    item.coverImage?.toCropUrl(
                        dp2pxInSize(requireContext(), 60f),
                        dp2pxInSize(requireContext(), 60f)
                    )
                )
                .circle()
                .imageView(imgContent)
                .load()

            // The follow button shows the stored flag when bound; tapping it flips it only on
            // success.
            btnSubscribe.isChecked = item.isHasSubscribe

            // The logged-in user cannot follow themselves
            btnSubscribe.visibility =
                if (item.id.toString() == UserManager.userinfo.value?.userId) View.INVISIBLE else View.VISIBLE

            btnSubscribe.setOnClickListener {
                if (UserManager.isAuthed2Login(parentFragment ?: this@SubscribeModuleDetailFragment)) {
                    if (btnSubscribe.isChecked) {
                        // Authors use type 2. Unlike columns and topics, no count is shown, so
                        // success only flips the button.
                        viewModel.unsubscribe(
                            parentFragmentManager,
                            item.id.toString(),
                            2
                        ) { success ->
                            if (success) {
                                btnSubscribe.isChecked = !btnSubscribe.isChecked
                            } else {
                                NowToastUtils.show(R.string.now_retry)
                            }
                        }
                    } else {
                        viewModel.subscribe(item.id.toString(), 2) { success ->
                            if (success) {
                                btnSubscribe.isChecked = !btnSubscribe.isChecked
                            } else {
                                NowToastUtils.show(R.string.now_retry)
                            }
                        }
                    }
                }
            }

            authorsItemView.setOnClickListener {
                // Author rows open the author detail with isLoginUser fixed to false, including
                // when the author is the logged-in user.
                AllNowNavHostFragment.findNavController(parentFragment ?: this@SubscribeModuleDetailFragment).actionStart(
                    R.id.go_author_detail,
                    bundleOf("id" to item.id.toString(), "isLoginUser" to false)
                )
            }
        }
    }

    /**
     * Shows the status frame with only the loading view visible. onError and onEmpty follow the
     * same pattern, each setting all three children explicitly.
     */
    private fun onLoading() {
        requireView().findViewById<FrameLayout>(R.id.fl_statusHolder).visibility = View.VISIBLE
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.VISIBLE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
    }

    private fun onError() {
        requireView().findViewById<FrameLayout>(R.id.fl_statusHolder).visibility = View.VISIBLE
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.VISIBLE
        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
    }

    private fun onEmpty() {
        requireView().findViewById<FrameLayout>(R.id.fl_statusHolder).visibility = View.VISIBLE
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
    }

    /**
     * Hides only the frame; the children keep their last visibility, which is harmless because
     * every other state sets all three again.
     */
    private fun onContent() {
        requireView().findViewById<FrameLayout>(R.id.fl_statusHolder).visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
