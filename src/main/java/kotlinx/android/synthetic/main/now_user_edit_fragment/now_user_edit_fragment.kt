/*
 * Typed lookups for the user-edit fragment's avatar area, scroll view, text fields and gender row.
 * They are read through requireView(), so they are valid only while the fragment has a view.
 */
package kotlinx.android.synthetic.main.now_user_edit_fragment

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lordavik.global.app.R

val Fragment.bg_edit_editAvatar: View get() = requireView().findViewById<View>(R.id.bg_edit_editAvatar)!!
val Fragment.scrollView: android.widget.ScrollView get() = requireView().findViewById<android.widget.ScrollView>(R.id.scrollView)!!
val Fragment.et_desc: EditText get() = requireView().findViewById<EditText>(R.id.et_desc)!!
val Fragment.et_signature: EditText get() = requireView().findViewById<EditText>(R.id.et_signature)!!
val Fragment.img_edit_camera: ImageView get() = requireView().findViewById<ImageView>(R.id.img_edit_camera)!!
val Fragment.item_gender: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.item_gender)!!
/**
 * Despite the tv prefix, this is typed EditText, and a TextView found there would fail the cast.
 */
val Fragment.tv_edit_list_name_content: EditText get() = requireView().findViewById<EditText>(R.id.tv_edit_list_name_content)!!
val Fragment.tv_gender: TextView get() = requireView().findViewById<TextView>(R.id.tv_gender)!!
