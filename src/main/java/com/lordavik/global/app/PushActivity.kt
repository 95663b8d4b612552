/*
 * Handles a tapped push notification. When the push SDK delivers the message, it reads the "extra"
 * object from the JSON body and, if that object has a url, opens it with a VIEW intent that
 * carries the push title. Every path through onMessage ends in finish(), so this activity only
 * exists long enough to forward the tap.
 */
package com.lordavik.global.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.umeng.message.UmengNotifyClickActivity

class PushActivity : UmengNotifyClickActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty layout keeps anything from being visible while the message is forwarded.
        setContentView(R.layout.now_layout_empty)
    }

    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        val body = intent.getStringExtra("body")
        var uri: Uri? = null
        LogUtils.d("Umeng", "push body:" + body)

        try {

            // If body is null or has no "extra" object, this throws and the catch logs it and
            // finishes. A missing "url" skips the block and finishes this activity.
            val url = JSON.parseObject(body).getJSONObject("extra").getString("url")

            url?.let {
                LogUtils.v("Umeng", "Offline:body: " + body)
                uri = Uri.parse(url)

                val i : Intent = Intent(Intent.ACTION_VIEW, uri)
                // The body is parsed a second time here, and a missing title becomes an empty
                // string, so the receiver always gets a non-null "title" extra.
                val pushTitle = JSON.parseObject(body).getJSONObject("extra").getString("title") ?: ""
                i.putExtra("title", pushTitle)

                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                LogUtils.v("Umeng", "Offline: " + i.extras + " title: " + pushTitle)

                this.startActivity(i)
                finish()
            } ?: finish()
        } catch (e: Exception) {
            LogUtils.e("Umeng", e.message)
            e.printStackTrace()
            finish()
        }


    }

}
