/*
 * Edits the signed-in user's profile, working on a copy of UserCenterViewModel.userInfo kept in
 * selfInfo. Gender, birthday, avatar, the three text fields and text returned through the back
 * stack's savedStateHandle all write into selfInfo, and the top-right button sends it to
 * saveUserInfo. Avatar changes go through ChoosePicBottomFragment to the album, after storage
 * permission, or to the camera, after a custom permission dialog. Both paths use PickImageHelper
 * with REQUEST_CODE_PROFILE, and onActivityResult stores the returned remote file name and
 * thumbnails. Each new userInfo emission replaces selfInfo, so unsaved edits are lost. A
 * keyboard-height value from DataShareViewModel shifts the scroll view when the keyboard would
 * cover the focused field.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.common.base.ActivityStarter
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.viewgroup.BirthdayPicker
import com.bratelor.dls.marble.baseui.window.BasePopupWindow
import com.lordavik.global.app.R
import com.lordavik.global.app.databinding.NowUserEditFragmentBinding
import com.lordavik.global.app.module.DataShareViewModel
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.PicThumbnails
import com.lordavik.global.app.module.imagepicker.PickImageHelper
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.KeyBoardUtils
import com.lordavik.global.app.module.support.utils.OnCustomPermissionAccept
import com.lordavik.global.app.module.support.utils.PermissionHandler
import com.lordavik.global.app.module.support.utils.acceptCustomPermission
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.getScreenHeight
import com.lordavik.global.app.module.support.utils.hasCustomPermission
import com.lordavik.global.app.module.support.utils.showCustomPermissionDialog
import com.lordavik.global.app.module.support.utils.toCropUrl
import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.now_user_edit_fragment.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

private const val EXTRA_PROFILE_URL = "extra_profile_url"
/**
 * Shared by takePhoto and chooseImage, so onActivityResult cannot tell camera results from album
 * results.
 */
private const val REQUEST_CODE_PROFILE = 1

class UserEditFragment : Fragment(), ActivityStarter {

    companion object {
        fun newInstance() = UserEditFragment()
    }

    val router: IRouter by inject()
    private val shareViewModel: DataShareViewModel by activityViewModels()
    val viewModel: UserCenterViewModel by activityViewModels()


    /**
     * Lazy, so the sheet is built on the first tap and then reused. Its listener is reassigned on
     * every tap.
     */
    private val changeAvatar: Lazy<ChoosePicBottomFragment> =
        lazy { ChoosePicBottomFragment() }

    /**
     * 修改性别
     */
    private val changeGender: Lazy<ChooseGenderBottomFragment> =
        lazy { ChooseGenderBottomFragment() }

    // data
    var selfInfo: SelfInfo? = null

    //binding
    private lateinit var binding: NowUserEditFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate so it exists before any click or permission callback can use it.
        permissionHandler = PermissionHandler(this)

    }

    //权限请求
    lateinit var locationPermissionHandler: PermissionHandler
    lateinit var permissionHandler: PermissionHandler

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The synthetic view accessors used in initView resolve against this root, because it
        // becomes the fragment's view.
        binding = NowUserEditFragmentBinding.inflate(inflater, container, false)

        binding.lyTopbar.findViewById<ImageView>(R.id.icon_back).clickWithTrigger {
            KeyBoardUtils.hideKeyBoard()
            router.popBack()
        }

        binding.lyTopbar.findViewById<TextView>(R.id.tv_top_title).text =
            getString(R.string.now_user_edit_title)
        binding.lyTopbar.findViewById<TextView>(R.id.btn_top_right).text =
            getString(R.string.now_save)
        binding.lyTopbar.findViewById<TextView>(R.id.btn_top_right).clickWithTrigger {
            // Saving does nothing until userInfo has been observed at least once.
            selfInfo?.let {
                viewModel.saveUserInfo(it)
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // REQUEST_CODE_PROFILE is used by both takePhoto and chooseImage, so camera and album results
        // both arrive here. The picker's result intent is assumed to be present.
        if (requestCode == REQUEST_CODE_PROFILE && resultCode == Activity.RESULT_OK) {
            // 回调
            val remoteResultFileName = data!!.getStringExtra("remote_file_name")
            // The thumbnail extra is a JSON string parsed with fastjson into PicThumbnails.
            val avatarThumbnail = data.getStringExtra("remote_pic_thumbnail")

            // With selfInfo still null, the picked avatar is not kept and Glide loads a null
            // model.
            selfInfo?.avatar = remoteResultFileName
            selfInfo?.thumbnails =
                JSON.parseObject(avatarThumbnail, PicThumbnails::class.java)

            LogUtils.d("UserEdit", "choose img: $remoteResultFileName")

            // The URL is cropped to 60dp in pixels and drawn as a circle into the avatar view.
            Glide.with(this)
                .load(selfInfo?.avatar?.toCropUrl(ResUtils.dp2pxInOffset(60f)))
                .circleCrop()
                .into(binding.imgEditCamera)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 先检查权限
     */
    fun takePhotoBefore() {
        // "avatar_camera" is the key of the in-app consent. Without it, a dialog built from the
        // camera strings is shown, and only onAccept records consent and continues to takePhoto.
        if (hasCustomPermission("avatar_camera")) {
            takePhoto()
        } else {
            showCustomPermissionDialog(
                String.format(getString(R.string.now_permission_title), getString(R.string.now_camera)),
                String.format(
                    getString(R.string.now_permission_content_avatar),
                    getString(R.string.now_camera)
                ),
                object : OnCustomPermissionAccept {
                    override fun onAccept() {
                        acceptCustomPermission("avatar_camera")
                        takePhoto()
                    }
                }
            )
        }
    }

    private fun takePhoto() {
        val option = PickImageHelper.PickImageOption()
        option.titleResId = R.string.now_set_avatar
        option.multiSelect = false
        option.crop = true
        // A random 32-character name under the cache dir keeps each crop from overwriting an
        // earlier one. Output is cropped to 720×720.
        option.outputPath =
            requireActivity().cacheDir.absolutePath + "/" + StringUtils.get32UUID() + ".jpg"
        option.cropOutputImageWidth = 720
        option.cropOutputImageHeight = 720
        PickImageHelper.takePhoto(
            this, REQUEST_CODE_PROFILE,
            option
        )
    }

    // 选择图片
    private fun chooseImage() {
        val option = PickImageHelper.PickImageOption()
        option.titleResId = R.string.now_set_avatar
        option.multiSelect = false
        option.crop = true
        option.outputPath =
            requireActivity().cacheDir.absolutePath + "/" + StringUtils.get32UUID() + ".jpg"
        option.cropOutputImageWidth = 720
        option.cropOutputImageHeight = 720
        PickImageHelper.pickFromAlbum(this, REQUEST_CODE_PROFILE, option)
    }


    fun choosePhotoFromAlbum() {
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            chooseImage()
        } else {
            requestReadPermission()
        }
    }

    private fun requestReadPermission() {
        lifecycle.coroutineScope.launch {
            // requestPermission suspends until answered. Null repeats the request, an empty list
            // means granted and opens the album, and a non-empty list only reads the first
            // failure's neverAsk.
            val permissionFails = permissionHandler.requestPermission(
                0, Manifest.permission.READ_EXTERNAL_STORAGE
            )

            if (permissionFails == null) {
                requestReadPermission()
            } else if (permissionFails.isEmpty()) {
                chooseImage()
            } else {
                permissionFails[0].neverAsk
            }
        }
    }

    private fun hasPermission(vararg permission: String) =
        permissionHandler.hasPermission(*permission)


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Acts only when the first permission is granted. Code 0 opens the album and code 1 calls
        // popChooseAddress.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                0 -> chooseImage()
                1 -> {
                    popChooseAddress()
                }
            }
        }
    }


    private fun initView() {
        binding.itemBirthday.clickWithTrigger {
            chooseBirthDay()
        }

        // 性别
        item_gender.clickWithTrigger {
            // Gender is stored in selfInfo as a string and shown through setGender.
            changeGender.value.chooseListener = { gender ->
                selfInfo?.gender = gender.toString()
                setGender(gender)
            }
            changeGender.value.show(childFragmentManager, "choose_gender")
        }
        // 相机
        bg_edit_editAvatar.clickWithTrigger {
            // Sheet type 0 means album and 1 means camera; other values do nothing.
            changeAvatar.value.choosePicListener = { type ->
                when (type) {
                    0 -> choosePhotoFromAlbum()
                    1 -> takePhotoBefore()
                }
            }
            changeAvatar.value.show(childFragmentManager, "choose pic")

        }
        // 个人描述
        et_desc.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                //输入文本之后调用
                if((s?.length ?: 0) > 200) {
                    // 超过200个字符，则截取前200，并弹出提示信息
                    NowToastUtils.show(getString(R.string.now_e_desc_is_long),
                        requireContext())
                    et_desc.setText(s?.subSequence(0, 200)?.toString())
                    et_desc.setSelection(200)
                } else {
                    // Trimmed before storing, so surrounding spaces stay visible in the field but
                    // are not saved.
                    selfInfo?.desc = s?.trim().toString()
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //输入文本前的状态

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //输入文本中的状态
            }
        })
        // 个人签名
        et_signature.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                //输入文本之后调用
                if((s?.length ?: 0) > 30) {
                    // 超过30个字符，则截取前30，并弹出提示信息
                    NowToastUtils.show(getString(R.string.now_e_signature_is_long),
                        requireContext())
                    et_signature.setText(s?.subSequence(0, 30)?.toString())
                    et_signature.setSelection(30)
                } else {
                    selfInfo?.signature = s?.trim().toString()
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //输入文本前的状态

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //输入文本中的状态
            }
        })
        // 昵称
        tv_edit_list_name_content.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                //输入文本之后调用
                if((s?.length ?: 0) > 10) {
                    // 超过10个字符，则截取前10，并弹出提示信息
                    NowToastUtils.show(getString(R.string.now_e_nickname_is_long),
                        requireContext())

                    tv_edit_list_name_content.setText(s?.subSequence(0, 10)?.toString())
                    tv_edit_list_name_content.setSelection(10)
                } else {
                    selfInfo?.name = s?.trim().toString()
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //输入文本前的状态

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //输入文本中的状态
            }
        })

        // Text returned from another screen under this key updates only selfInfo, not the edit
        // fields.
        findNowNavController(this).currentBackStackEntry?.savedStateHandle
            ?.getLiveData<String>("user_signature")?.observe(viewLifecycleOwner) { text ->
                selfInfo?.signature = text
            }

        findNowNavController(this).currentBackStackEntry?.savedStateHandle
            ?.getLiveData<String>("user_desc")?.observe(viewLifecycleOwner) { text ->
                selfInfo?.desc = text
            }
        // Separate copies go to the binding and to selfInfo, so edits do not change the view
        // model's object. Each emission overwrites earlier edits.
        viewModel.userInfo.observe(viewLifecycleOwner) {
            binding.user = it.copy()
            selfInfo = it.copy()
            // avatar
            Glide.with(requireContext())
                .load(selfInfo?.avatar?.toCropUrl(ResUtils.dp2pxInOffset(60f)))
                .circleCrop()
                .into(img_edit_camera)
            // A null or non-numeric gender becomes 0, which setGender shows as blank.
            val gender = selfInfo?.gender?.toIntOrNull() ?: 0
            setGender(gender)
        }

        // Code 0 shows the pair's message; codes 3 and 4 show fixed nickname messages. Other codes
        // are ignored.
        viewModel.errorData.observe(viewLifecycleOwner) {
            when (it.first) {
                0 -> NowToastUtils.show(it.second, requireContext())
                3 -> {
                    NowToastUtils.show(getString(R.string.now_e_please_enter_nickname),
                        requireContext())
                }
                4 -> {
                    NowToastUtils.show(getString(R.string.now_e_nickname_is_long),
                        requireContext())
                }
            }
        }

        // A positive value is taken as the keyboard height; anything else means the keyboard
        // closed.
        shareViewModel.getLiveData<Int>("softInputKey")
            .observe(viewLifecycleOwner, Observer {
                if (it > 0) {
                    // 键盘弹起
                    val view = activity?.window?.decorView?.findFocus()
                    view?.apply {
                        //获取当前得到焦点的view在屏幕中的位置
                        val location = IntArray(2)
                        view.getLocationOnScreen(location)
                        //获取view底部在屏幕中的纵坐标
                        val bottom = location[1] + view.height


                        //计算键盘顶部在屏幕中的纵坐标
                        val moveHeight = view.context.getScreenHeight() - it

                        //判断是否需要移动
                        lastScroll = if (bottom - moveHeight > 0) {
                            val dy = bottom - moveHeight
                            scrollView.y -= dy
                            dy
                        } else {
                            0
                        }
                    }
                } else {
                    // Undoes the last upward shift; it adds 0 when none was needed.
                    scrollView.y += lastScroll
                }
            })
    }

    /**
     * Holds the size of the last upward shift so that closing the keyboard can reverse it.
     */
    private var lastScroll = 0

    internal fun setGender(gender: Int) {
        // 1 shows male and 2 shows female; any other value shows an empty label.
        tv_gender.text = when (gender) {
            1 -> getString(R.string.now_male)
            2 -> getString(R.string.now_female)
            else -> {
                ""
            }
        }
    }

    /**
     * 选择生日
     */
    private fun chooseBirthDay() {
        // Converts the stored "yyyy-MM-dd" form into the picker's format, so "1990-05-07" becomes
        // "1990年05月07日".
        val defaultBirthday = if (!selfInfo?.birthday.isNullOrEmpty()) {
            val dateTime =
                SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(selfInfo?.birthday)
            val sdf = SimpleDateFormat("yyyy" + "年" + "MM" + "月" + "dd" + "日", Locale.CHINA)
            sdf.format(dateTime)
        } else {
            null
        }
        // A fresh mutable list of the integers 1 to 2200, handed to BirthdayPicker.
        val significances = ArrayList<Int>(2200).apply {
            repeat(2200, { e ->
                add(e + 1)
            })
        }.toMutableList()
        val birthDayPicker = BirthdayPicker(
            requireContext(), null, 0, significances, defaultBirthday ?: makeDefaultBirthday()
        )
        val popCity: BasePopupWindow = addToPopWindow(birthDayPicker)
        birthDayPicker.cancelListener = {
            popCity.dismiss()
        }
        birthDayPicker.confirmListener = { year, month, day ->
            popCity.dismiss()
            selfInfo?.apply {
                // Month and day are zero-padded, so 1990, 5, 7 becomes "1990-05-07", the same form
                // chooseBirthDay parses.
                birthday = "$year-${"%02d".format(month)}-${"%02d".format(day)}"
            }
            binding.tvBirthday.text = selfInfo?.birthday
        }

    }

    private fun makeDefaultBirthday(): String {
        val calendar = Calendar.getInstance()
        // With no saved birthday, the picker starts 30 years before today in the picker's date
        // format.
        calendar.add(
            Calendar.YEAR, -30
        )
        val sdf = SimpleDateFormat("yyyy" + "年" + "MM" + "月" + "dd" + "日", Locale.CHINA)
        return sdf.format(calendar.time)
    }

    private fun addToPopWindow(view: View): BasePopupWindow {
        // Builds a popup of full screen width and wrapped height and shows it at the bottom of the
        // screen. The caller keeps it so the picker's buttons can dismiss it.
        return BasePopupWindow.Builder(
            requireContext(),
            WindowUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT
        )
            .setContentView(view)
            .bulid().showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }

    private fun popChooseAddress() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
