/*
 * Shows the account security screen, filling its layout from the user info held in an
 * activity-scoped UserCenterViewModel. The view is inflated through data binding in onCreateView,
 * and onViewCreated then wires the back control, the phone number row and the user observer. Back
 * pops the navigation back stack. Tapping the phone number opens a two-button confirmation dialog.
 * The screen does not load user data itself; it only reflects whatever the shared view model
 * publishes.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.AllNowNavHostFragment
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.dialog.NormalDialogHelper
import com.lordavik.global.app.R
import com.lordavik.global.app.databinding.NowAccountSecurityFragmentBinding
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel

/**
 * 账户安全fragment
 */
class AccountSecurityFragment : Fragment() {
    private lateinit var binding: NowAccountSecurityFragmentBinding
    /**
     * activityViewModels returns the instance owned by the host activity, so user info loaded by
     * other fragments of that activity shows up here.
     */
    val viewModel: UserCenterViewModel by activityViewModels()

    companion object {
        fun actionStart(from: Fragment) {
            // Navigates with the calling fragment's controller to this screen's destination id, so
            // callers need no instance of this class.
            from.findNowNavController().actionStart(R.id.AccountSecurityFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = NowAccountSecurityFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        view!!.findViewById<View>(R.id.bg_back).setOnClickListener {
            AllNowNavHostFragment.findNavController(this@AccountSecurityFragment).popBackStack()
        }
        view!!.findViewById<View>(R.id.bg_phoneNum).setOnClickListener {
            showChangePhoneNumDialog()
        }
        // Tied to viewLifecycleOwner so the observer is removed with the view and not stacked
        // again when the view is recreated; each change rebinds the whole user object to the
        // layout's user variable.
        viewModel.userInfo.observe(viewLifecycleOwner) {
            binding.user = viewModel.userInfo.value
        }

    }

    private fun showChangePhoneNumDialog() {
        val helper = NormalDialogHelper()
        // Message, a left cancel label and a right confirm label, both in black; helper is
        // captured by the listener so the left click can close this same dialog.
        helper.showNormalDialog(
            activity,
            ResUtils.getString(R.string.now_changeBoundPhoneNum),
            ResUtils.getString(R.string.now_share_cancel),
            R.color.now_black, ResUtils.getString(R.string.now_confirm), R.color.now_black, object : NormalDialogHelper.OnDialogClickListener {
                override fun onDialogLeftClick() {
                    helper.dismiss()
                }

                override fun onDialogRightClick() {
                    TODO("Not yet implemented")
                }

            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
