/*
 * Shows a bottom-sheet dialog for writing a comment or a reply, and hands the trimmed text to the
 * host through onSubmit. The host sets the public properties before the view is created, and
 * onViewCreated copies them into an activity-scoped SendCommentVM. That view model loads a saved
 * draft into the input, and it stores the current text again when the view is destroyed.
 * auditHighLight marks a flagged word in the input. finishDismiss clears the input and the draft,
 * then closes the dialog.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels

import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.viewmodel.SendCommentVM

class SendCommentFragment : DialogFragment() {
    var socialId: String? = null
    var parentId: String? = null
    var rootId: String? = null
    var replyUser: String? = null
    var artitcle: ArticleMeta? = null
    /**
     * The callback receives the trimmed text, socialId, parentId and rootId, in that order.
     */
    var onSubmit: ((String, String?, String?, String?) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NowBottomDialogStyle)
    }

    /**
     * Re-enables submit, then rebuilds the text so only the first match of word gets a
     * primary-colour background. For example, with note "ab xy cd" and word "xy", idx is 3 and
     * only characters 3 to 5 are highlighted.
     */
    fun auditHighLight(word: String) {
        view?.findViewById<TextView>(R.id.btn_submit)?.isEnabled = true

        val note = view?.findViewById<EditText>(R.id.et_comment)?.text?.toString() ?: ""
        val idx = note.indexOf(word)
        if (idx >= 0) {
            view?.findViewById<EditText>(R.id.et_comment)?.let {
                // Highlight the first occurrence of the audited word
                val spanString  = SpannableStringBuilder(note.substring(0, idx)).apply {
                    val span = BackgroundColorSpan(ContextCompat.getColor(requireContext(), R.color.now_colorPrimary))
                    val start = length
                    append(word)
                    setSpan(span, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    append(note.substring(idx + word.length))
                }

                it.setText(spanString)
            }
        }

        // The cursor moves to the end whether or not a match was found.
        view?.findViewById<EditText>(R.id.et_comment)?.setSelection(note.length)
    }

    fun finishDismiss() {
        // The input is emptied before dismissing, so onDestroyView saves empty text rather than
        // the comment that was just sent.
        view?.findViewById<EditText>(R.id.et_comment)?.setText("")
        vm.deleteDraft()
        dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.now_bottom_frag_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is shared with the activity, so these values must already be set when the
        // view is created; null values become empty strings.
        vm.articleId = socialId ?: ""
        vm.parentId = parentId ?: ""
        vm.article = artitcle
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        // A tap on the root view, outside the inner controls, closes the dialog.
        view.setOnClickListener {
            dismissAllowingStateLoss()
        }

        replyUser?.let { replyUser ->
            view.findViewById<TextView>(R.id.label_reply)?.visibleOrGone(true)
            view.findViewById<TextView>(R.id.label_reply)?.setText(getString(R.string.now_comment_reply_user, replyUser))
        } ?: run {
            view.findViewById<TextView>(R.id.label_reply)?.let {
                it.visibleOrGone(false)
            }
        }


        view.findViewById<EditText>(R.id.et_comment).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                view.findViewById<TextView>(R.id.btn_submit).let {
                    // Submit is enabled only when the text is non-empty after trimming, so
                    // whitespace-only input keeps it disabled.
                    it.isEnabled = s?.trim()?.let {
                        it.isNotEmpty()
                    } ?: false
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

        })


        view.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            val text = view.findViewById<EditText>(R.id.et_comment).text
            if (text.trim().toString().isBlank()) {
                Toast.makeText(requireContext(), getString(R.string.now_comment_is_empty), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The limit applies to the trimmed length: 501 characters left after trimming show the
            // too-long toast, while 500 are accepted.
            if (text.trim().toString().length > 500) {
                Toast.makeText(requireContext(), getString(R.string.now_comment_is_too_long), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Disabling the button stops repeated taps from calling onSubmit again until an edit
            // or auditHighLight re-enables it.
            view.findViewById<TextView>(R.id.btn_submit).isEnabled = false

            onSubmit?.invoke(view.findViewById<EditText>(R.id.et_comment).text.trim().toString(), socialId, parentId, rootId)
        }

        // A restored draft replaces the input and places the cursor after its last character.
        vm.savedCommentEvent.observe(viewLifecycleOwner) {
            view.findViewById<EditText>(R.id.et_comment)?.setText(it)
            view.findViewById<EditText>(R.id.et_comment)?.setSelection(it.length)
        }

        // The observer is attached first, so the draft that this request loads reaches the input.
        vm.getSavedComment()

        SoftInputUtils.requestInput(view.findViewById<EditText>(R.id.et_comment))
    }

    override fun onDestroyView() {
        // The text is read before super.onDestroyView so the view still exists when the draft is
        // saved.
        view?.findViewById<EditText>(R.id.et_comment)?.text?.let {
            vm.saveCommentDraft(it.toString())
        }
        super.onDestroyView()
    }

    private val vm by activityViewModels<SendCommentVM>()
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
