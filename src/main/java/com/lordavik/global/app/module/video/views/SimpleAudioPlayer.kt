/*
 * Audio player widget built on FrameLayout: it inflates its layout, binds the seek bar, play
 * button, time labels, cover image, loading spinner and error panel, and passes user actions out
 * through three optional callbacks. The host pushes state in through setTotalTime, setProgress,
 * setCurTime and setPlayStatus. The seek bar works in percent of the total duration, which
 * setTotalTime stores. While the user drags, a flag makes setProgress ignore updates so the thumb
 * follows the finger, and on release the percentage goes to onSeekDragTo.
 */
package com.lordavik.global.app.module.video.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.bratelor.dls.marble.baseui.view.OnDoubleClickListener
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.video.data.AudioPlayStatus
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.utils.CommonUtil

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation

class SimpleAudioPlayer @JvmOverloads constructor(
    context: Context, val attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener {

    private var isDragging = false
    /**
     * Total duration used to turn a seek percentage into a time; it stays 1 until setTotalTime
     * runs, so labels shown while dragging read as near zero before then.
     */
    private var total: Int = 1

    private val progressBar: SeekBar
    private val playBtn: ImageView
    private val curTime: TextView
    private val totalTime: TextView
    private val mCoverImage: ImageView
    private val loadingDialog: ProgressBar
    private val errorLayout: ViewGroup

    var onStartClick: (() -> Unit)? = null
    var onErrorRetry: (() -> Unit)? = null
    var onSeekDragTo: ((Int) -> Unit)? = null

    /**
     * Every field is assigned from the inflated layout, so inflate must run before any
     * findViewById call.
     */
    init {
        inflate(context, R.layout.now_audio_player, this)
        progressBar = findViewById(R.id.progress)
        playBtn = findViewById(R.id.start)
        curTime = findViewById(R.id.current)
        totalTime = findViewById(R.id.total)
        mCoverImage = findViewById(R.id.thumbImage)
        loadingDialog = findViewById(R.id.loading)
        errorLayout = findViewById(R.id.ly_network_error)

        progressBar.setOnSeekBarChangeListener(this)
        playBtn.clickWithTrigger(300) { onStartClick?.invoke() }
        findViewById<View>(R.id.btn_error_retry).clickWithTrigger {
            onErrorRetry?.invoke()
        }
        // A double tap on the surface area fires the same start callback as the play button.
        findViewById<View>(R.id.surface_container).setOnClickListener(object : OnDoubleClickListener() {
            override fun doubleClick(v: View) {
                onStartClick?.invoke()
            }
        })
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // progress is a percentage of the total duration
        if (fromUser) curTime.text = CommonUtil.stringForTime(progress * total / 100)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isDragging = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Reports the released position as a percentage, or 0 when seekBar is null. The flag is
        // cleared only after the callback, so setProgress calls made during it are still ignored.
        onSeekDragTo?.invoke(seekBar?.progress ?: 0)
        isDragging = false
    }

    fun setProgress(progress: Int) {
        // Skipping updates while dragging keeps playback ticks from pulling the thumb away from
        // the user's finger.
        if (!isDragging) {
            progressBar.progress = progress
        }
    }

    fun setPlayStatus(status: AudioPlayStatus) {
        // Both overlays are hidden first so each call shows at most one of them; LODING and ERROR
        // leave the play icon as it was.
        errorLayout.visibility = GONE
        loadingDialog.visibility = GONE
        when (status) {
            AudioPlayStatus.PLAYING -> playBtn.setImageResource(R.drawable.now_common_media_pause_icon)
            AudioPlayStatus.LODING -> loadingDialog.visibility = VISIBLE
            AudioPlayStatus.FINISHED -> playBtn.setImageResource(R.drawable.now_common_replay_icon)
            AudioPlayStatus.ERROR -> errorLayout.visibility = VISIBLE
            else -> playBtn.setImageResource(R.drawable.now_common_media_play_icon)
        }
    }

    fun setTotalTime(total: Int) {
        // Stored for the percent-to-time conversion in onProgressChanged.
        this.total = total
        totalTime.text = CommonUtil.stringForTime(total)
    }

    fun setCurTime(cur: Int) {
        curTime.text = CommonUtil.stringForTime(cur)
    }

    fun loadCoverImage(mediaInfo: MediaInfo?) {
        // The cover is blurred, darkened by a color filter and center-cropped, and the request
        // times out after 3000.
        NowImageLoader.loadImageMedia(
            context,
            mCoverImage,
            mediaInfo,
            1,
            R.color.black,
            RequestOptions.bitmapTransform(MultiTransformation(BlurTransformation(20, 5), ColorFilterTransformation(Color.parseColor("#88000000")), CenterCrop())).timeout(3000),
            null
        )
    }
}
