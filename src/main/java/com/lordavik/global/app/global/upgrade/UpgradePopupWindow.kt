/*
 * Shows a full-screen upgrade prompt built from an Upgrade. The constructor inflates the layout,
 * fills in the version and description, and wires the close and upgrade taps. show() displays the
 * prompt only when upgrade.isWindow is set and the stored highest handled version is lower than
 * the target, while forceShow() skips both checks. Closing the prompt stores the target version in
 * preferences, so a later show() for the same or a lower version stays hidden. The upgrade button
 * passes the download url to a browser chooser.
 */
package com.lordavik.global.app.global.upgrade

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.global.upgrade.bean.Upgrade
import com.lordavik.global.app.module.support.utils.NowToastUtils

/**
 * Passing -1 for both sizes means MATCH_PARENT, so the popup covers the whole window.
 */
class UpgradePopupWindow(private val activity: Activity, private val upgrade: Upgrade) : PopupWindow(-1, -1) {

    companion object {
        const val SPFile = "com.lordavik.global.app.global.upgrade.UpgradePopupWindow"
        const val SPKey = "MaxVersionHandled"
        /**
         * The default counts as lower than any version with a positive part, so the prompt can
         * show on first run.
         */
        const val SPDefault = "0.0.0"
    }

    init {
        val inflater = LayoutInflater.from(activity)
        // 对话框布局，控件赋值、点击事件添加
        val contentView =
            inflater.inflate(R.layout.now_layout_upgrade, activity.window.decorView as ViewGroup, false)
        val imgClose = contentView.findViewById<ImageView>(R.id.img_close)!!
        val txtVersion = contentView.findViewById<TextView>(R.id.txt_version)!!
        val txtDesc = contentView.findViewById<TextView>(R.id.txt_desc)!!
        val txtUpgrade = contentView.findViewById<TextView>(R.id.txt_upgrade)!!

        // With the close button gone, a forced upgrade never saves the handled version, and
        // outside touches are ignored.
        if (upgrade.isForce) {
            // 强制升级时隐藏关闭按钮
            imgClose.visibility = View.GONE
        } else {
            imgClose.visibility = View.VISIBLE
        }

        imgClose.setOnClickListener {
            dismiss()
            // Only this close path records the version; tapping upgrade leaves the popup open and
            // nothing saved.
            saveMaxVersionHandled()
        }
        txtVersion.text = upgrade.targetVersion
        txtDesc.text = upgrade.desc
        // Lets a long description scroll inside its TextView.
        txtDesc.movementMethod = ScrollingMovementMethod()
        // 立即升级点击事件
        txtUpgrade.setOnClickListener {
            upgrade()
        }
        this.contentView = contentView
        // 透明背景
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
        // 点击外部不消失
        this.isOutsideTouchable = false
        // 允许弹窗超出屏幕边界
        this.isClippingEnabled = false
    }

    /**
     * 展示更新
     */
    fun show() : UpgradePopupWindow {
        if (upgrade.isWindow && checkWindowShow()) {
            showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
        }
        return this
    }

    fun forceShow() : UpgradePopupWindow {
        showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
        return this
    }

    /**
     * 保存用户关闭弹窗时已处理过的最大版本号
     */
    private fun saveMaxVersionHandled() {
        PreferenceUtils.saveStringPreference(SPFile, SPKey, upgrade.targetVersion)
    }

    /**
     * 版本号比较
     * 已处理过的最大版本低于目标版本时才显示弹窗
     */
    private fun checkWindowShow() : Boolean {
        val localMaxTargetVersion = PreferenceUtils.getStringPreference(SPFile, SPKey, SPDefault)
        val targetVersion = upgrade.targetVersion
        // For example, stored "1.2.0" against target "1.3" gives -1, so the prompt shows; stored
        // "1.3" against target "1.3" gives 0, so it stays hidden.
        return compareVersion(localMaxTargetVersion, targetVersion) < 0
    }


    private fun upgrade() {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        val url: Uri = Uri.parse(upgrade.url)
        intent.data = url
        // resolveActivity returns null when no installed app can open the url, and then the toast
        // shows the url for a manual update.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(Intent.createChooser(intent, "请选择浏览器"))
        } else {
            NowToastUtils.show("未找到浏览器！无法完成更新，您可以通过访问${upgrade.url}手动更新应用")
        }

    }
}
