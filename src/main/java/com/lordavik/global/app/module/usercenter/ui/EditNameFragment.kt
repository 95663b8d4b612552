/*
 * Lets the user edit their display name, held in the activity-shared UserCenterViewModel.
 * onViewCreated attaches the click and text listeners first, then loads the current name. Each
 * text change is checked for length in GBK bytes, which colours the save label, shows or clears
 * the tip and sets isSavable. Saving writes the field's text into the current userInfo value only
 * when isSavable is true.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.AllNowNavHostFragment
import com.lordavik.global.app.R
import com.lordavik.global.app.databinding.NowUserNameFragmentBinding
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel
import java.nio.charset.Charset
import java.util.regex.Pattern

class EditNameFragment : Fragment() {

    private lateinit var binding: NowUserNameFragmentBinding

    /**
     * Scoped to the activity, so other fragments in the same activity see the same userInfo.
     */
    val viewModel: UserCenterViewModel by activityViewModels()

    /**
     * Inclusive bounds counted in GBK bytes, not characters: "abcd" (4 bytes) passes, "abc" (3)
     * fails.
     */
    private val NAME_MIN_LENGTH: Int = 4
    private val NAME_MAX_LENGTH: Int = 30

    /**
     * Set by setSaveButton, which initData runs once the field is filled with the current name.
     */
    private var isSavable: Boolean = true


    companion object {
        fun newInstance() = EditNameFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NowUserNameFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        // Runs after initView, so the text watcher is already attached when the current name is
        // put into the field.
        initData()
    }

    private fun initData() {
        val userInfo = viewModel.userInfo
        requireView().findViewById<EditText>(R.id.et_editName).setText(userInfo.value?.name)
        // Places the cursor at the end of the loaded name; skipped when there is no name.
        userInfo.value?.name?.let { it.length?.let {
            requireView().findViewById<EditText>(R.id.et_editName).setSelection(it)
        }
        }
        // Validates the loaded name directly, treating a missing name as empty, which fails the
        // 4-byte minimum and greys out save.
        setSaveButton(userInfo.value?.name.orEmpty())
    }

    private fun initView() {

        requireView().findViewById<View>(R.id.bg_editName_back)
            .setOnClickListener { AllNowNavHostFragment.findNavController(this).popBackStack() }
        requireView().findViewById<TextView>(
            R.id.tv_editName_save).setOnClickListener { saveName() }
        requireView().findViewById<ImageView>(R.id.img_editName_delete).setOnClickListener {
        }
        requireView().findViewById<EditText>(R.id.et_editName)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val name = s.toString()
                    // Revalidates on every edit, so isSavable always matches the field's latest
                    // text.
                    setSaveButton(name)
                }
            })
    }



    private val charset: Charset = Charset.forName("gbk")

    val pattern = Pattern.compile("^[0-9a-zA-Z\\u4e00-\\u9fa5_\\-]+$")

    // The name length is measured in GBK bytes, so CJK characters count twice
    private fun checkName(name: String): Boolean{
        if (name.toByteArray(charset).size < NAME_MIN_LENGTH
            || name.toByteArray(charset).size > NAME_MAX_LENGTH){
            // The tip is only set here; setSaveButton clears it once a later name passes.
            requireView().findViewById<TextView>(R.id.tv_editName_tip).text = getString(R.string.now_editName_invalid)
            return false
        }

        return true

    }

    private fun setSaveButton(name: String){

        if (checkName(name)){
            requireView().findViewById<TextView>(R.id.tv_editName_tip).text = null
            // Black marks save as usable and the grey colour below marks it as disabled; the label
            // stays clickable and saveName checks isSavable instead.
            requireView().findViewById<TextView>(R.id.tv_editName_save).setTextColor(ContextCompat.getColor(requireContext(), R.color.now_black))
            isSavable = true
        }else {
            requireView().findViewById<TextView>(R.id.tv_editName_save).setTextColor(ContextCompat.getColor(requireContext(), R.color.now_allNow_text_9B))
            isSavable = false
        }
    }

    private fun saveName(){
        if (!isSavable)
            return
        // Changes the name on the object already held by userInfo.value; if that value is null,
        // nothing is written.
        viewModel.userInfo.value?.name = requireView().findViewById<EditText>(R.id.et_editName).text.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
