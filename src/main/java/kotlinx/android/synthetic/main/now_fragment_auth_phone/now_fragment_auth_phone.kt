/*
 * Typed lookups of the phone-auth fragment's input field, buttons, third-party login row, privacy
 * text and progress bar. Every read goes through requireView(), so it throws while the fragment
 * has no view. A missing id fails at !!.
 */
package kotlinx.android.synthetic.main.now_fragment_auth_phone

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bratelor.dls.marble.baseui.view.BlurOutsideView
import com.lordavik.global.app.R

/**
 * btn_next is a BlurOutsideView and tv_next a separate TextView id. If the view found has another
 * type, the typed read fails with ClassCastException.
 */
val Fragment.btn_next: BlurOutsideView get() = requireView().findViewById<BlurOutsideView>(R.id.btn_next)!!
val Fragment.et_phoneNum: EditText get() = requireView().findViewById<EditText>(R.id.et_phoneNum)!!
val Fragment.img_close: ImageView get() = requireView().findViewById<ImageView>(R.id.img_close)!!
val Fragment.img_delete: ImageView get() = requireView().findViewById<ImageView>(R.id.img_delete)!!
val Fragment.img_wechat: ImageView get() = requireView().findViewById<ImageView>(R.id.img_wechat)!!
val Fragment.layout_thirdAuth: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.layout_thirdAuth)!!
val Fragment.tv_auth_privacy: TextView get() = requireView().findViewById<TextView>(R.id.tv_auth_privacy)!!
val Fragment.tv_nationCode: TextView get() = requireView().findViewById<TextView>(R.id.tv_nationCode)!!
val Fragment.tv_next: TextView get() = requireView().findViewById<TextView>(R.id.tv_next)!!
val Fragment.progressBar: ProgressBar get() = requireView().findViewById<ProgressBar>(R.id.progressBar)!!
