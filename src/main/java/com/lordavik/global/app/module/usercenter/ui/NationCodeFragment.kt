/*
 * Shows a full-screen dialog that holds a single RecyclerView of country rows, each typed as a
 * title row or a value row. The list comes from loadNationCodeTask, which is launched on the IO
 * dispatcher when the view is created. It reaches the adapter through the nationCodeItems
 * LiveData, observed only for the view's lifecycle. Tapping a value row writes it into the
 * activity-scoped UserCenterViewModel, keeps the phone number already entered, and closes the
 * dialog.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.module.usercenter.adapter.NationCodeAdapter
import com.lordavik.global.app.module.usercenter.data.bean.AuthPhoneInfo
import com.lordavik.global.app.module.usercenter.data.bean.NationCode
import com.lordavik.global.app.module.usercenter.data.bean.NationCodeItem
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 区号选择: the country list grouped by initial. A chosen code goes to authPhoneInfo.
 */
class NationCodeFragment : DialogFragment() {

    var nationCodeList: List<NationCode> = emptyList()
    val titleList = mutableListOf<String>()
    val titlesInverseMapping = HashMap<Int, Int>()
    val nationCodeItems = MutableLiveData<List<NationCodeItem>>()

    private val userCenterViewModel: UserCenterViewModel by activityViewModels()

    /**
     * Row type of the group titles; only rows of the value type, one greater, react to taps.
     */
    fun getNationCodeItemType_title() = -1412628480

    fun getNationCodeItemType_value() = -1412628479

    companion object {
        /**
         * Shown on the child fragment manager of from, so the dialog belongs to that fragment.
         */
        fun actionStart(from: Fragment) {
            NationCodeFragment().show(from.childFragmentManager, "nation_code")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A no-action-bar device theme makes the dialog fill the screen instead of floating.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
    }

    /**
     * The whole view is one RecyclerView, which onViewCreated casts back to set the adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = NationCodeAdapter(ArrayList())
        // Title rows are ignored. For a value row, its content becomes the nation code and the
        // current phone number is kept, or an empty string if there is none.
        adapter.setOnItemClickListener { _, _, item ->
            if (item.type == getNationCodeItemType_value()) {
                userCenterViewModel.authPhoneInfo.value =
                    AuthPhoneInfo(userCenterViewModel.authPhoneInfo.value?.phoneNum ?: "", item.content)
                dismiss()
            }
        }
        (view as RecyclerView).adapter = adapter
        // Observing with viewLifecycleOwner stops adapter updates once the view is destroyed, even
        // if loading finishes later.
        nationCodeItems.observe(viewLifecycleOwner) { adapter.updateAll(it) }
        lifecycleScope.launch(Dispatchers.IO) { loadNationCodeTask(this@NationCodeFragment) }
    }
}
