/*
 * Shows a bottom popup of share channels for one ShareAction, with the channel lists chosen by
 * ShareType. The constructor inflates the content view and fills the main list right away; the
 * second list is filled only for non-DOWNLOAD types. show() opens the popup and wires the item
 * clicks. A click runs the optional interceptor, then the channel's share(shareAction), then
 * dismisses the popup. For DOWNLOAD, show() first fills a poster preview and loads its header
 * image. Once loaded, the preview is drawn into a bitmap, stored in shareAction.shareMedia.bitmap
 * and shown in place of the preview.
 */
package com.lordavik.global.app.module.share

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager

import com.bratelor.dls.marble.basemanager.MyActivityManager
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.helperkt.setItemClickListener
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.helperkt.visibleOrInvisible
import com.bratelor.dls.marble.baseui.window.BasePopupWindow
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.QRCodeUtils
import com.lordavik.global.app.module.support.utils.addUrlSuffix
import com.lordavik.global.app.module.support.utils.toCropUrl
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.now_share_panel_layout.view.*

import java.text.SimpleDateFormat

class SharePanel(val type: ShareType, val shareAction: ShareAction) {

    /**
     * Read once at construction, so the panel, its inflated views and the channels that take an
     * activity are all bound to whichever activity was current then.
     */
    val activity: Activity = MyActivityManager.getInstance().currentActivity

    /**
     * Each lazy list makes its own channel instances, so the same channel type in two lists is two
     * separate objects.
     */
    val commonShareList: List<ShareChannel> by lazy {
        listOf(
            ShareWeiChat(),
            ShareWeiChatCircle(),
            ShareWeiBo(activity),
            ShareQQ()
        )
    }

    val moreShareList: List<ShareChannel> by lazy {
        listOf(
            ShareCopyLink(), ShareMore()
        )
    }

    val reportShareList: List<ShareChannel> by lazy {
        listOf(SharePoster(), ShareCopyLink(), ShareReport())
    }

    val posterMoreShareList: List<ShareChannel> by lazy {
        listOf(SharePoster(), ShareCopyLink(), ShareMore())
    }

    /**
     * The common channels with ShareDownLoad put first.
     */
    val downLoadShareList: List<ShareChannel> by lazy {
        listOf(
            ShareDownLoad(),
            ShareWeiChat(),
            ShareWeiChatCircle(),
            ShareWeiBo(activity),
            ShareQQ()
        )
    }

    lateinit var popupWindow: BasePopupWindow

    /**
     * Filled once on first access: NORMAL, POSTER and REPORT all get the common channels, DOWNLOAD
     * gets the download list, and any other type leaves it empty.
     */
    val mainAdapter: ShareAdapter by lazy {
        ShareAdapter().apply {
            when (type) {
                ShareType.NORMAL -> datas.addAll(commonShareList)
                ShareType.POSTER -> datas.addAll(commonShareList)
                ShareType.REPORT -> datas.addAll(commonShareList)
                ShareType.DOWNLOAD -> datas.addAll(downLoadShareList)
                else -> {}
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Gives each type its own extras. For example, REPORT gets poster, copy link and report, while
     * NORMAL and DOWNLOAD share copy link and more.
     */
    val moreAdapter: ShareAdapter by lazy {
        ShareAdapter().apply {
            when (type) {
                ShareType.NORMAL -> datas.addAll(moreShareList)
                ShareType.POSTER -> datas.addAll(posterMoreShareList)
                ShareType.REPORT -> datas.addAll(reportShareList)
                ShareType.DOWNLOAD -> datas.addAll(moreShareList)
                else -> {}
            }
            notifyDataSetChanged()
        }
    }

    /**
     * May stay unset; beforeShare checks isInitialized before calling it.
     */
    lateinit var shareInterceptor: (ShareChannel) -> Unit

    /**
     * Returns this so it can be chained between construction and show().
     */
    fun addInterceptor(interceptor: (ShareChannel) -> Unit): SharePanel {
        shareInterceptor = interceptor
        return this
    }

    /**
     * Initialized in declaration order, so it must stay below activity: initView reads activity,
     * and moving this line above it would inflate with an uninitialized value.
     */
    val contentView: View = initView()

    private fun initView(): View {
        activity.inflate(R.layout.now_share_panel_layout).apply {
            rv_allnow_share_main.apply {
                adapter = mainAdapter
            }
            rv_allnow_share_main.apply {
                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            }
            // DOWNLOAD shows only the preview frame at first; the bottom area and poster appear
            // after hidePreview. The more list is hidden and moreAdapter is never built here.
            when (type) {
                ShareType.DOWNLOAD -> {
                    img_allnow_share_poster.visibility = View.GONE
                    img_allnow_share_close.visibility = View.GONE
                    fl_allnow_share_preview.visibility = View.VISIBLE
                    ll_allnow_share_bottom.visibility = View.GONE
                    v_share_divider.visibility = View.GONE
                    rv_allnow_share_more.visibility = View.GONE
                    tv_allnow_share_cancel.visibility = View.GONE
                }
                else -> {
                    img_allnow_share_poster.visibility = View.GONE
                    img_allnow_share_close.visibility = View.GONE
                    fl_allnow_share_preview.visibility = View.GONE
                    v_share_divider.visibility = View.VISIBLE
                    rv_allnow_share_more.visibility = View.VISIBLE
                    tv_allnow_share_cancel.visibility = View.VISIBLE
                    rv_allnow_share_more.apply {
                        adapter = moreAdapter
                    }
                    rv_allnow_share_more.apply {
                        layoutManager =
                            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    }
                }
            }
            return this
        }
    }

    fun show() {
        val decorView = activity.window.decorView

        initDownloadView()

        // For DOWNLOAD the popup fills the screen height so the full poster fits; other types wrap
        // their content.
        popupWindow = BasePopupWindow
            .Builder(activity, ViewGroup.LayoutParams.MATCH_PARENT, if(type == ShareType.DOWNLOAD) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)
            .setContentView(contentView)
            .setClippingEnable(false)
            .setOutsideDissmissEnable(true)
            .setAnimationStyle(R.style.sharePopupwindow)
            .setOnDissmissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {

                }

            })
            .bulid()
            .showAtLocation(decorView, Gravity.BOTTOM, 0, 0)
        // Listeners are set after popupWindow is assigned, so their dismiss calls always see an
        // initialized field.
        contentView.tv_allnow_share_cancel.setOnClickListener {
            popupWindow.dismiss()
        }
        contentView.img_allnow_share_close.setOnClickListener {
            popupWindow.dismiss()
        }
        // The position indexes the adapter's datas directly. The interceptor sees the channel
        // before share runs, and the popup closes after every click.
        contentView.rv_allnow_share_main.setItemClickListener { position, _ ->
            beforeShare(mainAdapter.datas[position] as ShareChannel)
            (mainAdapter.datas[position] as ShareChannel).share(shareAction)
            popupWindow.dismiss()
        }
        contentView.rv_allnow_share_more.setItemClickListener { position, _ ->
            beforeShare(moreAdapter.datas[position] as ShareChannel)
            (moreAdapter.datas[position] as ShareChannel).share(shareAction)
            popupWindow.dismiss()
        }
    }

    // Lets the caller react to the chosen channel, if an interceptor was set
    private fun beforeShare(shareChannel: ShareChannel) {
        if (this::shareInterceptor.isInitialized) {
            shareInterceptor.invoke(shareChannel)
        }
    }

    /**
     * Does nothing unless the type is DOWNLOAD.
     */
    private fun initDownloadView() {
        if (type != ShareType.DOWNLOAD) return
        // The frame is made invisible, not gone, so it still gets laid out and has a real width
        // and height when showPosterView draws it.
        contentView.fl_allnow_share_preview.visibleOrInvisible(false)
        contentView.progress.visibleOrGone(true)

        // Formats shareMedia.time as year-month-day hours:minutes.
        contentView.tv_time.text = SimpleDateFormat("yyyy-MM-dd HH:mm").format(
            shareAction.shareMedia.time
        )
        contentView.tv_article_name.text = shareAction.shareMedia.title
        // des is parsed as HTML, so its markup is rendered as styled text rather than shown
        // literally.
        contentView.tv_article_brief.text = Html.fromHtml(shareAction.shareMedia.des)
        // The QR code encodes the share URL with platform=poster appended, drawn into a 70dp
        // square bitmap.
        val commonQRCodeBitmap = QRCodeUtils.getCommonQRCodeBitmap(
            shareAction.shareMedia.url.addUrlSuffix("platform=poster"),
            ResUtils.dp2px(70f).toInt(), ResUtils.dp2px(70f).toInt()
        )
        contentView.img_qr_code.setImageBitmap(commonQRCodeBitmap)
        // The header image is requested cropped to screen width by 200dp, then center-cropped and
        // rounded by 20 pixels. The same drawable is used while loading and on error, and the
        // request gives up after 5000 ms.
        GlideApp.with(ApplicationManager.getContext())
            .load(
                shareAction.shareMedia.imgUrl.toCropUrl(
                    ResUtils.getScreenWidth(),
                    ResUtils.dp2px(200f).toInt()
                )
            )
            .placeholder(R.drawable.now_share_bg)
            .error(R.drawable.now_share_bg)
            .timeout(5000)
            .transform(CenterCrop(), RoundedCorners(20))
            .into(object : CustomTarget<Drawable>() {
                // Success, clear and failure all set the header background and then post
                // showPosterView. The snapshot then happens after the next layout pass, so it
                // includes the new background.
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    contentView.img_header.background = resource
                    contentView.post {
                        showPosterView()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    contentView.img_header.background = placeholder
                    contentView.post {
                        showPosterView()
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    contentView.img_header.background = errorDrawable
                    contentView.post {
                        showPosterView()
                    }
                }
            })
    }


    /**
     * Returns early after a first snapshot, because hidePreview sets the frame to GONE. A later
     * Glide callback therefore cannot redraw it.
     */
    fun showPosterView() {
        if (type != ShareType.DOWNLOAD || contentView.fl_allnow_share_preview.visibility == View.GONE) return
        contentView.fl_allnow_share_preview.visibleOrInvisible(true)
        contentView.progress.visibleOrGone(false)
        val with = contentView.fl_allnow_share_preview.width
        val height = contentView.fl_allnow_share_preview.height
        // Copies the frame's current on-screen size; an ARGB_8888 bitmap uses 4 bytes per pixel,
        // e.g. 1080 by 1500 takes about 6.5 MB.
        val bit = Bitmap.createBitmap(with, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bit)
        // Turns on anti-aliasing and bitmap filtering for everything drawn into this canvas.
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        contentView.fl_allnow_share_preview.draw(canvas)
        bit?.let {
            contentView.img_allnow_share_poster.setImageBitmap(bit)
            hidePreview()
            // Kept on the shared media so any channel later given this shareAction can use the
            // poster image.
            shareAction.shareMedia.bitmap = bit
        }
    }

    /**
     * Swaps the preview frame for the rendered poster and its close button, and reveals the bottom
     * area with the share list.
     */
    fun hidePreview() {
        contentView.ll_allnow_share_bottom.visibility = View.VISIBLE
        contentView.fl_allnow_share_preview.visibility = View.GONE
        contentView.img_allnow_share_poster.visibility = View.VISIBLE
        contentView.img_allnow_share_close.visibility = View.VISIBLE
    }




}
