/*
 * Loads a JSON document of third-party SDK keys through NDKTools when the object is first
 * accessed, then exposes one string per service. Each service entry is a JSON object that holds a
 * value for each channel. The init block picks one value per service and uses an empty string when
 * that channel's value is missing.
 */
package com.lordavik.global.app.module

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.lordavik.global.app.module.support.utils.NDKTools
import java.util.HashMap

object ThirdKeyManager {
    private const val fileName = "thirdkeys.json"
    private const val KEY_WX = "wx"
    private const val KEY_AMAP = "amap"
    private const val KEY_UMENG = "umeng"
    private const val KEY_QQ = "qq"
    private const val KEY_UMENG_SECRET = "umengSecret"
    private const val KEY_GROUP_ID = "groupLoginID"
    private const val KEY_FAST_ID = "fastLoginAppID"
    private const val KEY_FAST_SECRET = "fastLoginSecret"

    private val map = HashMap<String, String>()

    /**
     * Property initializers run in declaration order, so this is parsed before the init block that
     * reads it.
     */
    private val parseObject =
        JSON.parseObject(NDKTools.getThirdKeys(ApplicationManager.getContext()))

    val wx: String

    val amap: String

    val umeng: String

    val qq: String

    val umengSecret: String

    val groupID: String

    val fastID: String

    val fastSecret: String

    // All keys are resolved once, picking the "google" or "online" variant by build channel
    init {
        val wxKey = thirdKey(KEY_WX)
        val amapKey = thirdKey(KEY_AMAP)
        val umengKey = thirdKey(KEY_UMENG)
        val qqKey = thirdKey(KEY_QQ)
        val umengSecretKey = thirdKey(KEY_UMENG_SECRET)
        val groupIdKey = thirdKey(KEY_GROUP_ID)
        val fastIdKey = thirdKey(KEY_FAST_ID)
        val fastSecretKey = thirdKey(KEY_FAST_SECRET)
        val channel = if (Constant.Params.GOOGLE) "google" else "online"
        wx = wxKey.getString(channel) ?: ""
        amap = amapKey.getString(channel) ?: ""
        umeng = umengKey.getString(channel) ?: ""
        qq = qqKey.getString(channel) ?: ""
        umengSecret = umengSecretKey.getString(channel) ?: ""
        groupID = groupIdKey.getString(channel) ?: ""
        fastID = fastIdKey.getString(channel) ?: ""
        fastSecret = fastSecretKey.getString(channel) ?: ""
    }


    /**
     * Every service key must be present in the document; a missing one makes this non-null return
     * fail and aborts object initialization.
     */
    private fun thirdKey(key: String): JSONObject {
        return parseObject.getJSONObject(key)
    }

}
