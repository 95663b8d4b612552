/*
 * Typed lookups of the audio player page's views from a fragment. Each read calls requireView()
 * and findViewById afresh, so nothing is cached and each access walks the view tree. Reading one
 * before the fragment has a view, or after it is destroyed, throws from requireView. An id absent
 * from the view throws NullPointerException from !!.
 */
package kotlinx.android.synthetic.main.now_audio_player_page

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R
import com.lordavik.global.app.module.video.views.SimpleAudioPlayer

val Fragment.detail_player: SimpleAudioPlayer get() = requireView().findViewById<SimpleAudioPlayer>(R.id.detail_player)!!
val Fragment.anim_audio: LottieAnimationView get() = requireView().findViewById<LottieAnimationView>(R.id.anim_audio)!!
val Fragment.bg_comment_bar: TextView get() = requireView().findViewById<TextView>(R.id.bg_comment_bar)!!
val Fragment.btn_comment: ImageView get() = requireView().findViewById<ImageView>(R.id.btn_comment)!!
val Fragment.btn_like: SubscribeButton get() = requireView().findViewById<SubscribeButton>(R.id.btn_like)!!
val Fragment.btn_collect: SubscribeButton get() = requireView().findViewById<SubscribeButton>(R.id.btn_collect)!!
val Fragment.btn_share: ImageView get() = requireView().findViewById<ImageView>(R.id.btn_share)!!
