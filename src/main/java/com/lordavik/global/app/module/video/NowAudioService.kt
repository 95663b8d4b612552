/*
 * Runs a foreground Android service that plays one audio session at a time through PlayEngine.
 * Commands arrive as intents from doAction, from the notification buttons and from the registered
 * receiver, and every one of them is routed into handleCommand. Sessions come in a "params"
 * bundle, are cached in sessionList by id, and the active one is held in curSession. The engine
 * reports back through mMusicPlayListener, which updates the shared RemoteViews, posts the
 * notification again and forwards state to mUIListener. A main-thread handler runs progressTask
 * every second while audio plays, and pausing saves the session position to recordDB. onCreate
 * must run first, because it builds the engine, the handler and the focus manager that every
 * command uses.
 */
package com.lordavik.global.app.module.video

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.NowHomeActivity
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.support.db.IDBRouter
import com.lordavik.global.app.module.support.db.ResourceRecord
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.video.data.AudioPlayCommand
import com.lordavik.global.app.module.video.data.NowAudioSession
import com.lordavik.global.app.module.video.vm.IMediaNotiListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import java.util.Date
import java.util.concurrent.ConcurrentHashMap

import org.koin.android.ext.android.inject

class NowAudioService : Service() {
    /**
     * Holds the last notification that was built. The engine callbacks post it again under the
     * same ID after changing remoteView, so the changed play/pause icon becomes visible in the
     * shade.
     */
    private var playNotification: Notification? = null

    private var playInBackground = false
    /**
     * True while progressTask has rescheduled itself. backToFront checks it so it does not start a
     * second progress loop.
     */
    private var mProgressInQueue = false


    /**
     * Assigned in onCreate. Any use before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var notiManager: NotificationManager
    /**
     * Koin resolves this lazily, on the first access in recordAudioPosition.
     */
    private val recordDB : IDBRouter by inject()
    var playEngine: PlayEngine? = null

    private lateinit var audioAndFocusManager: AudioAndFocusManager
    /**
     * 因为焦点丢失暂停后是否要自动恢复播放
     * 初始是false,失去焦点时若正在播放则改变为true
     * 重新获得焦点时，为true且当前为准备好的状态则自动恢复播放
     */
    private var mPausedByTransientLossOfFocus: Boolean = false

    /**
     * Set by a bound client. Every callback goes through a safe call, so with no listener attached
     * the UI updates are simply dropped.
     */
    var mUIListener: IMediaNotiListener? = null
    /**
     * Keyed by session id. Reusing the cached object keeps its curPos and isComplete, so starting
     * a known id again resumes where it stopped.
     */
    var sessionList: ConcurrentHashMap<String, NowAudioSession> = ConcurrentHashMap()
    var curSession: NowAudioSession? = null
    /**
     * Replaced by each createAudioNotification call. The Glide callback and the engine callbacks
     * change whichever instance is current at that moment.
     */
    private var remoteView: RemoteViews? = null
    /**
     * Captured in onPlayEngineError and used by RETRY as the restart offset.
     */
    private var positionWhenErr: Int = 0
    /**
     * startPlaySession sets this to true, and the START branch sets it back to false after that
     * call returns.
     */
    var stopped: Boolean = false

    /**
     * Registered in onCreate and unregistered in onDestroy. The broadcast action goes to
     * handleCommand, which maps it with AudioPlayCommand.valueOf, so an action that matches no
     * constant name becomes unknown and does nothing.
     */
    val actionReceiver = AudioActionReceiver()
    inner class AudioActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                handleCommand(intent)
            }
        }
    }

    /**
     * handleMessage does nothing, so this handler only runs Runnables posted to it, such as
     * progressTask.
     */
    inner class MediaHandler(loop: Looper) : Handler(loop) {
        override fun handleMessage(msg: Message) {
        }
    }

    /**
     * 后台播放时，进度更新任务
     */
    var progressTask: Runnable = object : Runnable {
        // Example: a position of 45000 and a duration of 180000 give percent 25. A position past
        // the end is clamped to the duration, which gives 100. When the duration is 0 or unknown,
        // no progress is reported.
        override fun run() {
            val current = this@NowAudioService.playEngine?.position() ?: 0
            val duration = this@NowAudioService.playEngine?.duration() ?: 0
            if (duration > 0) {
                val pos = if (current > duration) duration else current
                val percent = (pos * 100) / if (duration == 0) 1 else duration
                curSession?.curPos = pos
                mUIListener?.mediaProgress(percent, pos, duration)
            }
            // The loop continues only while playing. Once it stops, something must post it again:
            // onPlayEngineStarted, onPlayEngineBufferingEnd or backToFront.
            if (playEngine?.isPlaying() == true) {
                mProgressInQueue = true
                mediaHandler?.postDelayed(this, 1000)
            } else {
                mProgressInQueue = false
            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        // The handler is stored in the companion, so it is shared by all instances and replaced on
        // each onCreate. Using the main looper keeps progressTask on the UI thread.
        mediaHandler = MediaHandler(Looper.getMainLooper())
        notiManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // mMusicPlayListener is a property initializer, so it is already set during construction,
        // before onCreate runs.
        playEngine = PlayEngine(this, mMusicPlayListener)
        audioAndFocusManager = AudioAndFocusManager(this)
        initBoardCastReceiver()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return NowAudioBinder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            handleCommand(it)
        }
        // If the process is killed, the system does not recreate the service to redeliver a null
        // intent.
        return START_NOT_STICKY
    }

    /**
     * The intent action is expected to be an AudioPlayCommand name. A null action maps to unknown,
     * and valueOf throws for names it does not know, which the catch also turns into unknown.
     */
    private fun handleCommand(innerIntent: Intent) {
        val params = innerIntent.getBundleExtra("params")
        val command =
            try {
                AudioPlayCommand.valueOf(innerIntent.action ?: AudioPlayCommand.unknown.name)
            } catch (e: Exception) {
                AudioPlayCommand.unknown
            }
        when (command) {
            AudioPlayCommand.START -> {
                // Focus is requested before the session is checked, so a START without a session
                // still takes audio focus.
                audioAndFocusManager.requestAudioFocus()
                val session = params?.getParcelable<NowAudioSession>("session")
                session?.let {
                    startPlaySession(session)
                    stopped = false
                }

            }
            AudioPlayCommand.PAUSE -> {
                this.curSession ?: return
                pauseAudio()
            }
            AudioPlayCommand.RESUME -> {
                playEngine ?: return
                curSession ?: return
                // A resume before the engine is prepared is dropped, not queued.
                if (playEngine?.isPrepared() == true) {
                    resumeAudio()
                }
            }
            // Releases the engine and reloads the same URL, starting at the position captured when
            // the error happened.
            AudioPlayCommand.RETRY -> {
                curSession ?: return
                playEngine?.run {
                    val url = curSession?.url ?: ""
                    release()
                    setDataSource(url, true, positionWhenErr.toLong())
                }
            }
            // curPos is sampled once per second by progressTask, so the target can lag the live
            // position. Example: curPos 12000 seeks to 42000. No upper bound is applied here.
            AudioPlayCommand.FORWARD -> {
                playEngine ?: return
                curSession ?: return
                if (curSession?.isComplete == 1) return
                playEngine?.run {
                    if (isPrepared()) {
                        seek((curSession?.curPos ?: 0).toLong() + 30000)
                    }
                }
            }
            // Skips are ignored once the session has completed. Otherwise it steps back 15000 from
            // the sampled curPos.
            AudioPlayCommand.BACKWARD -> {
                playEngine ?: return
                curSession ?: return
                if (curSession?.isComplete == 1) return
                playEngine?.run {
                    if (isPrepared()) {
                        if ((curSession?.curPos ?: 0) < 15) {
                            seek(0)
                        } else {
                            seek((curSession?.curPos ?: 0).toLong() - 15000)
                        }
                    }
                }
            }
            // The "seek" value defaults to 0 when it is missing. The seek happens only when the
            // engine is prepared, but a completed session is started again either way.
            AudioPlayCommand.SEEK_TO -> {
                playEngine ?: return
                curSession ?: return
                playEngine?.run {
                    val seekTo = params?.getInt("seek") ?: 0
                    if (isPrepared()) {
                        seek(seekTo.toLong())
                    }
                    if (curSession?.isComplete == 1) {
                        playEngine?.start()
                    }
                }
            }
            // Toggles between play and pause. Before preparation it does nothing.
            AudioPlayCommand.CHANGE_STATUS -> {
                curSession ?: return
                playEngine?.run {
                    if (isPrepared()) {
                        if (isPlaying()) {
                            pauseAudio()
                        } else {
                            resumeAudio()
                        }
                    }
                }
            }
            // CLOSE only leaves the foreground and cancels the notification. It does not call
            // stopSelf, so the service stays alive.
            AudioPlayCommand.CLOSE -> {
                audioAndFocusManager.abandonAudioFocus()
                exitBackGround()
            }
            else -> {
            }
        }
    }



    /**
     * 暂停
     */
    private fun pauseAudio() {
        // Saves the last sampled curPos, not the engine's live position, before releasing focus
        // and pausing.
        curSession ?: return
        recordAudioPosition()
        audioAndFocusManager.abandonAudioFocus()
        playEngine?.pause()
    }

    fun enterBackground() {
        playInBackground = true
    }
    /**
     * Restarts the progress loop after 300 ms, unless it is already queued, so the front UI gets
     * fresh progress.
     */
    fun backToFront() {
        playInBackground = false
        if (!mProgressInQueue) {
            mediaHandler?.postDelayed(progressTask, 300)
        }
    }
    /**
     * 恢复
     */
    private fun resumeAudio() {
        // A completed session is rewound to 0 and its flag cleared before start, so resuming after
        // the end replays from the beginning.
        this.curSession ?: return
        audioAndFocusManager.requestAudioFocus()
        stopped = false
        curSession?.run {
            if (isComplete == 1) {
                playEngine?.seek(0)
                isComplete = 0
            }
        }
        playEngine?.start()
    }



    /**
     * 记录用户播放进度
     */
    private fun recordAudioPosition() {
        // Looks up the record by session id, or creates an AUDIO record stamped with the current
        // date. completionRate is always reset to "0", and currentTime stores curPos as a string.
        curSession?.let {
            val record = recordDB.resourceRecordDAO()
                .findByID(it.id).firstOrNull()
                ?: ResourceRecord(
                    it.id, ArticleType.AUDIO.toString(),
                    it.title,
                    "",
                    ( Date())
                )
            record.apply {
                completionRate = "0"
                currentTime = it.curPos.toString()
            }
            recordDB.resourceRecordDAO().insertOrUpdateInService(record)
        }
    }
    /**
     * 启动播客播放服务
     *
     * 播放策略：
     * 当前播放不是同一个目标,且正在播放,则暂停当前播放
     * 存入sessionList,更新当前播放记录
     * 最后开始播放
     */
    private fun startPlaySession(session: NowAudioSession) {
        // Nothing happens when playEngine is null. Starting the id that is already playing returns
        // early and does not restart it. For a known id, the cached session replaces the incoming
        // object, so the incoming fields are ignored. Example: play "a" to 60000, start "b", then
        // start "a" again, and playback resumes "a" at 60000.
        playEngine?.run {
            val isPlaying = playEngine?.isPlaying() ?: false
            if (isPlaying) {
                if (curSession?.id == session.id) {
                    return
                }
                playEngine?.pause()
                if (sessionList.containsKey(session.id)) {
                    this@NowAudioService.curSession = sessionList.get(session.id)
                } else {
                    sessionList.put(session.id, session)
                    this@NowAudioService.curSession = session
                }
            } else {
                if (sessionList.containsKey(session.id)) {
                    this@NowAudioService.curSession = sessionList.get(session.id)
                } else {
                    sessionList.put(session.id, session)
                    this@NowAudioService.curSession = session
                }
            }
            stopped = true
            mUIListener?.changeSession(curSession!!)
            // A new notification, and with it a new remoteView, is built and put in the foreground
            // before the data source is loaded.
            this@NowAudioService.also {
                val notification = it.createAudioNotification(curSession?.title ?: "")
                playNotification = notification
                it.startForeground(NowAudioConstant.NOTIFICATION_ID, notification)
            }
            val url = curSession?.url ?: ""
            val albumUrl = curSession?.cover?.toUrlOrigin()
            // Starts loading the session URL at its stored position.
            playEngine?.setDataSource(url, true, (curSession?.curPos ?: 0).toLong())
            // The cover is loaded at 96x64 dp and rounded with a 4 dp radius. No notify follows
            // here, so the bitmap only shows once a later engine callback posts playNotification
            // again. Errors while setting the image are swallowed.
            Glide.with(this@NowAudioService)
                .asBitmap()
                .load(albumUrl)
                .override(ResUtils.dp2pxInSize(96f), ResUtils.dp2pxInSize(64f))
                .into(object: SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        try {
                            remoteView?.setImageViewBitmap(R.id.img_remote_audio, rounderCorner(resource, ResUtils.dp2px(4f).toFloat()))
                        } catch (e: Exception) {
                        }
                    }
                })
        }

    }


    /**
     * 给图片设置圆角
     *
     * @param radius 圆角半径
     */
    fun rounderCorner(mBitmap: Bitmap, radius: Float): Bitmap {
        var targetArgbBitmap = Bitmap.createBitmap(mBitmap.width, mBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(targetArgbBitmap)
        val paint = Paint()
        paint.isAntiAlias = true

        val rect = Rect(0, 0, mBitmap.width, mBitmap.height)
        val rectF = RectF(rect)
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, radius, radius, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(mBitmap, rect, rect, paint)
        return targetArgbBitmap
    }
    /**
     * A gain resumes playback only when the engine is prepared and the earlier loss paused active
     * playback. Loss values not listed here, such as can-duck, fall through and are ignored.
     */
    fun onAudioManagerFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (playEngine?.isPrepared() == true && mPausedByTransientLossOfFocus) {
                    mPausedByTransientLossOfFocus = false
                    resumeAudio()}
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                // The flag is set only if audio was playing when focus was lost. pauseAudio runs
                // in both cases.
                if (playEngine?.isPlaying() == true)
                    mPausedByTransientLossOfFocus = true
                pauseAudio()
            }
        }
    }


    /**
     * The receiver is not exported, so only broadcasts from this app reach it.
     */
    private fun initBoardCastReceiver() {
        //广播接收者
        val intentFilter = IntentFilter()
        //播放暂停广播
        intentFilter.addAction("ACTION_AUDIO_SERVICE")
        intentFilter.addAction("com.lordavik.media.action.change_status")
        intentFilter.addAction("com.lordavik.media.action.close")
        registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * 后台播放,通知栏处理事件
     */
    private fun handleAction(action: String) {
        when (action) {
            "com.lordavik.media.action.change_status" -> {
                playEngine?.run {
                    stopped = false
                    if (isPlaying()) {
                        playEngine?.pause()
                    } else {
                        playEngine?.start()
                    }
                }
            }
            "com.lordavik.media.action.close" -> {
                stopped = true
                exitBackGround()
            }
            else -> {

            }
        }
    }

    /**
     * Plays the URL from 0 in the foreground, but leaves curSession and sessionList unchanged.
     * Commands that require a session therefore return early.
     */
    fun startBackGroundPlay(articleId: String, articleTitle: String, url: String) {
        val notification = createAudioNotification(articleTitle)
        playNotification = notification
        startForeground(NowAudioConstant.NOTIFICATION_ID, notification)
        playEngine?.setDataSource(
            url,
            true,
            0
        )
    }

    /**
     * Any exception from leaving the foreground or stopping is swallowed.
     */
    fun tryStopSelf() {
        try {
            stopForeground(true)
            stopSelf()
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        unregisterReceiver(actionReceiver)
        super.onDestroy()
    }


    /**
     * The order matters: pauseAudio saves the position while the session is still set. After focus
     * is released, stopForeground(true) removes the notification, and the explicit cancel removes
     * it as well.
     */
    fun exitBackGround() {
        stopped = true
        pauseAudio()
        audioAndFocusManager.abandonAudioFocus()
        stopForeground(true)
        notiManager.cancel(NowAudioConstant.NOTIFICATION_ID)
    }

    fun getRemoteView(): RemoteViews? {
        return remoteView
    }

    /**
     * A view set here is replaced the next time createAudioNotification runs.
     */
    fun setRemoteView(view: RemoteViews?) {
        remoteView = view
    }

    /**
     * Each state callback switches the play/pause icon on remoteView, posts playNotification again
     * under the same ID so the shade reflects the change, and then tells mUIListener.
     */
    private val mMusicPlayListener: PlayEngine.PlayEngineListener =
        object : PlayEngine.PlayEngineListener {
            override fun onPlayEnginePrepareEnd() {
            }

            // Preparation shows the pause icon and the loading state right away, and requests
            // audio focus again.
            override fun onPlayEnginePrepareStart() {
                remoteView?.setImageViewResource(R.id.img_remote_play_status, R.drawable.now_floatwindow_pause_icon)
                if (playNotification != null) {
                    notiManager.notify(NowAudioConstant.NOTIFICATION_ID, playNotification)
                }
                mUIListener?.loading()
                audioAndFocusManager.requestAudioFocus()
            }

            override fun onPlayEngineBufferingStart() {
                if (playEngine?.isPlaying() == false) {
                    mUIListener?.loading()
                }
            }

            // Completed sessions are skipped. If playback is not running, any pending progress
            // tick is replaced with one tick 1000 ms later, so the UI shows the current position.
            override fun onPlayEngineBufferingEnd() {
                if (curSession?.isComplete != 1) {
                    if (playEngine?.isPlaying() == false) {
                        mediaHandler?.removeCallbacks(progressTask)
                        mediaHandler?.postDelayed(progressTask, 1000)
                        mUIListener?.mediaPause()
                    }
                    else{
                        mUIListener?.mediaStart()
                    }
                }
            }

            override fun onPlayEnginePreparePercent(percent: Int) {
            }

            // Starts the progress loop after 300 ms and clears the completed flag.
            override fun onPlayEngineStarted() {
                mediaHandler?.postDelayed(progressTask, 300)
                remoteView?.setImageViewResource(R.id.img_remote_play_status, R.drawable.now_floatwindow_pause_icon)
                if (playNotification != null) {
                    notiManager.notify(NowAudioConstant.NOTIFICATION_ID, playNotification)
                }
                mUIListener?.mediaStart()
                curSession?.isComplete = 0
            }

            override fun onPlayEnginePaused() {
                remoteView?.setImageViewResource(R.id.img_remote_play_status, R.drawable.now_floatwindo_play_icon)
                if (playNotification != null) {
                    notiManager.notify(NowAudioConstant.NOTIFICATION_ID, playNotification)
                }
                mUIListener?.mediaPause()
            }

            override fun onPlayEnginePlayCompletion() {
                remoteView?.setImageViewResource(R.id.img_remote_play_status, R.drawable.now_floatwindo_play_icon)
                if (playNotification != null) {
                    notiManager.notify(NowAudioConstant.NOTIFICATION_ID, playNotification)
                }
                mUIListener?.mediaComplete()
                // FORWARD and BACKWARD check this flag to ignore skips, and resumeAudio and
                // SEEK_TO check it to restart playback.
                curSession?.isComplete = 1
            }

            override fun onPlayEngineStop() {
                stopped = true
            }

            override fun onPlayEngineError() {
                remoteView?.setImageViewResource(R.id.img_remote_play_status, R.drawable.now_floatwindo_play_icon)
                if (playNotification != null) {
                    notiManager.notify(NowAudioConstant.NOTIFICATION_ID, playNotification)
                }
                // Saves the position for RETRY before reporting the error to the UI.
                positionWhenErr = playEngine?.position() ?: 0
                stopped = true
                mUIListener?.error(77)
            }

            override fun onSeekComplete() {
            }
        }

    /**
     * Hands the service instance straight to the caller, so only clients in the same process can
     * use it.
     */
    inner class NowAudioBinder: Binder() {
        fun getService(): NowAudioService {
            return this@NowAudioService
        }
    }


    /**
     * On API 26 and above, the "allNow" channel with low importance is created before the builder
     * uses it. Each button PendingIntent uses request code 0, but each has its own action, so the
     * system keeps them as separate intents.
     */
    fun createAudioNotification(title: String): Notification {
        val builder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "allNow"
            val channelName = "全现在音频"
            val importance: Int = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(channelId, channelName, importance)
            channel.description = "后台播放全现在音频栏目"
            channel.enableLights(true)//设置提示灯
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            builder = NotificationCompat.Builder(this, channelId)
        } else {
            builder = NotificationCompat.Builder(this)
        }
        val intent = Intent(this, NowHomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        remoteView = RemoteViews(this.packageName, R.layout.now_remote_view_audio)
        remoteView?.run {
            setTextViewText(R.id.tv_remote_audio_name, title)
        }
        remoteView?.run {
            val actionIntent = Intent(AudioPlayCommand.CLOSE.name)
            actionIntent.component = ComponentName(this@NowAudioService, NowAudioService::class.java)
            val pendingIntent = PendingIntent.getService(this@NowAudioService, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE)
            setOnClickPendingIntent(R.id.btn_remote_close_audio, pendingIntent)
        }
        remoteView?.run {
            val actionIntent = Intent(AudioPlayCommand.CHANGE_STATUS.name)
            actionIntent.component = ComponentName(this@NowAudioService, NowAudioService::class.java)
            val pendingIntent = PendingIntent.getService(this@NowAudioService, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE)
            setOnClickPendingIntent(R.id.img_remote_play_status, pendingIntent)
        }
        remoteView?.run {
            val actionIntent = Intent(AudioPlayCommand.BACKWARD.name)
            actionIntent.component = ComponentName(this@NowAudioService, NowAudioService::class.java)
            val pendingIntent = PendingIntent.getService(this@NowAudioService, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE)
            setOnClickPendingIntent(R.id.btn_remote_back_15s, pendingIntent)
        }
        remoteView?.run {
            val actionIntent = Intent(AudioPlayCommand.FORWARD.name)
            actionIntent.component = ComponentName(this@NowAudioService, NowAudioService::class.java)
            val pendingIntent = PendingIntent.getService(this@NowAudioService, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE)
            setOnClickPendingIntent(R.id.btn_remote_forward_30s, pendingIntent)
        }
        // The ongoing flag keeps the notification from being swiped away. Alert-once with an empty
        // vibration pattern keeps the repeated notify calls silent.
        builder.setStyle(NotificationCompat.BigPictureStyle())
            .setCustomContentView(remoteView)
            .setCustomBigContentView(remoteView)
            .setContentIntent(contentIntent)
            .setAutoCancel(false)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.now_app_logo_round)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setOnlyAlertOnce(true)
            .setContentText("全现在播客")
            .setVibrate(longArrayOf())
            .setOngoing(true)
        return builder.build()
    }

    fun cancelAudioNotification() {
        notiManager.cancel(NowAudioConstant.NOTIFICATION_ID)
    }

    //模块间的服务的调用
    companion object {
        /**
         * This stays null until the first onCreate, so earlier postDelayed calls are skipped
         * through the safe calls.
         */
        var mediaHandler: MediaHandler? = null

        /**
         * Puts the command name into the intent action, which handleCommand maps back with
         * valueOf. The optional bundle goes under "params", where START reads "session" and
         * SEEK_TO reads "seek".
         */
        fun doAction(
            context: Context, command: AudioPlayCommand,
            params: Bundle? = null
        ) {
            val intent = Intent(context, NowAudioService::class.java)
            intent.action = command.name
            params?.let { p ->
                intent.putExtra("params", p)
            }
            context.startService(intent)
        }
    }
}
