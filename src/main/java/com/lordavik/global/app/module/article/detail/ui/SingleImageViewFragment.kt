/*
 * Shows a full-screen dialog of swipeable images, built from a JSON array of objects with a "src"
 * and an optional "text", and starts at a given index. onCreate parses the arguments into
 * imageList, and onViewCreated hands that same list to a ViewPager2 adapter while pageChange keeps
 * the page counter and description in step. A long press on an image opens a bottom sheet whose
 * action requests storage write permission and then queues the image with the system
 * DownloadManager. A tap on the root view, or the adapter delegate's onDismiss, closes the dialog.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.PermissionHandler
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SingleImageViewFragment : DialogFragment() {
    //key - url, value - description
    val imageList = mutableListOf<Pair<String, String>>()
    /**
     * Positions are zero-based and the counter is one-based, so position 2 shows "3"; a position
     * outside the list shows an empty description.
     */
    val pageChange = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            view?.findViewById<TextView>(R.id.tv_page_num)?.text = "${position + 1}"
            view?.findViewById<TextView>(R.id.tv_desc_single_img)?.text =
                imageList.getOrNull(position)?.second ?: ""
        }
    }
    /**
     * Assigned in onCreate, which runs before any view callback can reach requestWritePermission.
     */
    lateinit var permissionHandler: PermissionHandler
    var initIndex: Int = 0

    companion object {
        /**
         * The json argument must be an array of objects with "src" and an optional "text"; index
         * selects the first page shown.
         */
        fun newInstance(json: String, index: Int): SingleImageViewFragment {
            val bundle = Bundle()
            bundle.putString("json", json)
            bundle.putInt("index", index)
            val f = SingleImageViewFragment()
            f.arguments = bundle
            return f
        }

        /**
         * Builds a one-element array with no "text" and stores no "index", so the description is
         * empty and onCreate reads index 0.
         */
        fun newInstanceAvatar(url: String): SingleImageViewFragment {
            val bundle = Bundle()
            val imageObj = JSONObject()
            imageObj["src"] = url.toUrlOrigin()
            val jsonArray = JSONArray()
            jsonArray.add(imageObj)
            bundle.putString("json", jsonArray.toJSONString())
            val f = SingleImageViewFragment()
            f.arguments = bundle
            return f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_dialog_single_image, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog is created after onCreate, so setting the style here is early enough for the
        // full-screen theme to apply.
        setStyle(STYLE_NORMAL, R.style.NowFullScreenDialogStyle)
        permissionHandler = PermissionHandler(this)
        arguments?.getString("json")?.let { json ->
            val imgArr = JSON.parseArray(json)
            for (i in 0 until imgArr.size) {
                val url = imgArr.getJSONObject(i).getString("src").toUrlOrigin()
                // A missing "text" key reads as null and becomes an empty description.
                val desc = imgArr.getJSONObject(i).getString("text") ?: ""
                imageList.add(Pair(url, desc))
            }
        }
        // Bundle.getInt returns 0 when the key is absent.
        initIndex = arguments?.getInt("index") ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside taps do not cancel the dialog; instead a click on the root view dismisses it.
        dialog?.setCanceledOnTouchOutside(false)
        view.setOnClickListener {
            dismissAllowingStateLoss()
        }
        val siAdapterDelegate = SingleImageAdapterDelegate()
        siAdapterDelegate.onItemLongClick = {
            if (imageList.size > it && it >= 0) {
                val url = imageList[it].first
                LogUtils.d("WebFragment", "pic url: $url")
                val fileName = url.split("?").firstOrNull()?.let { u ->
                    u.split("/").lastOrNull()
                } ?: "${System.currentTimeMillis()}.jpg"
                // The bottom sheet is reused as a save prompt: actionStr swaps its button label
                // and unsubscribe runs the permission request.
                val uf = UnsubscribeBottomFragment()
                uf.unsubscribe = {
                    if (url.isNotEmpty()) {
                        requestWritePermission(url, fileName)
                    } else {
                        NowToastUtils.show("图片链接为空", uf.requireContext())
                    }
                }
                uf.actionStr = R.string.now_save_web_pic
                uf.show(childFragmentManager, "save pic")
            }
        }
        siAdapterDelegate.onDismiss = {
            dismissAllowingStateLoss()
        }

        val v2 = view.findViewById<ViewPager2>(R.id.vp)
        val adapter = ListDelegationAdapter(siAdapterDelegate).apply {
            items = imageList
        }
        v2.adapter = adapter
        view.findViewById<ViewPager2>(R.id.vp).registerOnPageChangeCallback(pageChange)

        // Sets the labels for page 0; for any other start page, setCurrentItem below triggers
        // pageChange, which was registered first.
        view.findViewById<TextView>(R.id.tv_page_num)?.text = "1"
        view.findViewById<TextView>(R.id.tv_page_total)?.text = " / ${imageList.size}"
        view.findViewById<TextView>(R.id.tv_desc_single_img)?.apply {
            text = imageList.firstOrNull()?.second
        }
        // An initIndex past the end leaves the pager on the first page.
        if (initIndex < imageList.size) {
            view.findViewById<ViewPager2>(R.id.vp).setCurrentItem(initIndex, false)
        }
    }

    override fun onDestroyView() {
        // pageChange is a field that outlives the view, so it is removed before the pager is
        // destroyed.
        view?.findViewById<ViewPager2>(R.id.vp)?.unregisterOnPageChangeCallback(pageChange)
        super.onDestroyView()
    }

    private fun requestWritePermission(url: String, fileName: String) {
        // An empty result means every permission was granted, so the download starts; a null
        // result sends the same request again.
        lifecycle.coroutineScope.launch {
            permissionHandler.requestPermission(0, *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                ?.let {
                    if (it.isEmpty()) {
                        // 通过
                        downloadPic(url, fileName)
                    } else {
                        // 未通过
                        it[0].neverAsk
                    }
                }
                ?: run {
                    requestWritePermission(url, fileName)
                }
        }
    }

    /**
     * Any exception from the URL, the request or the enqueue is printed, and the success toast is
     * then skipped.
     */
    fun downloadPic(url: String, filename: String) {
        try {
            val req = DownloadManager.Request(Uri.parse(url))
            // The file is saved in the public DCIM directory under the name taken from the URL.
            req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, filename)
            val manager = (requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
            manager.enqueue(req)
            lifecycleScope.launch(Dispatchers.Main) {
                NowToastUtils.show("图片已保存", requireContext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
