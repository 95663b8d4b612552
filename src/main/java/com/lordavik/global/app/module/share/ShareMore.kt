/*
 * Shares only the media's url as plain text through the system chooser, after adding the channel
 * suffix with addUrlSuffix(mySuffix()). It always reports itself as installed and needs no setup.
 */
package com.lordavik.global.app.module.share

import android.content.Intent
import com.bratelor.dls.marble.basemanager.MyActivityManager
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.addUrlSuffix

class ShareMore : ShareChannel {

    override fun isInstall(): Boolean {
        return true
    }

    override val channelType: ChannelType get() {
        return ChannelType.more
    }

    override val name: String get() {
        return getString(R.string.now_share_more)
    }

    override val resId: Int get() {
        return R.drawable.now_common_share_more_icon
    }

    override fun init() {
    }

    override fun onShare(shareAction: ShareAction) {

        var intent = Intent(Intent.ACTION_SEND);
        intent.type = "text/plain";

        // Title, description and bitmap are ignored here; only the suffixed url goes into the text
        // extra.
        intent.putExtra(Intent.EXTRA_TEXT, shareAction.shareMedia.url.addUrlSuffix(mySuffix()));

        MyActivityManager.getInstance().getCurrentActivity().startActivity(Intent.createChooser(intent, "全现在分享"));
        // onSuccess fires as soon as the chooser is started, so it signals that the chooser
        // opened, not that anything was sent.
        shareAction.shareCallbackListener.onSuccess("", channelType)

    }

    override fun shareAnalyzeName(): String {
        return "more"
    }
}
