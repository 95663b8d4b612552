/*
 * Shows a phone-number-change dialog through data binding. It watches the activity-shared user
 * info and binds a new UserInfo built only from its phone number.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.lordavik.global.app.databinding.NowChangePhoneDialogBinding
import com.lordavik.global.app.module.usercenter.data.bean.UserInfo
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel

/**
 * desc   : 更换手机号弹窗
 */
class ChangePhoneNumDialog: DialogFragment() {

    lateinit var binding: NowChangePhoneDialogBinding
    /**
     * Activity-scoped, so it reads the same user data as the other screens in the host activity.
     */
    val viewModel: UserCenterViewModel by activityViewModels()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NowChangePhoneDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observed value v is ignored; the current userInfo value is read again, and it yields
        // a null phoneNum when that value is null.
        viewModel.userInfo.observe(viewLifecycleOwner) {v->
            binding.user = UserInfo(phoneNum = viewModel.userInfo.value?.phoneNum)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
