/*
 * Serves web resources from local storage to a WebView, using an archive that is downloaded and
 * unpacked in the background. attachApplication sets the storage folders and starts a check. The
 * check compares the server's version with the saved one, and either enables offline use at once
 * or replaces the resource folder with a fresh gzip tar archive. hasFile and getWebRes look up
 * paths under the public folder and answer only while canUseOffline is true. The mutex keeps
 * checks from overlapping.
 */
package com.bratelor.dls.marble.baseui.webview.offline

import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse

import com.bratelor.dls.marble.basesdk.utils.FileUtils
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager
import com.brimemex.dls.marble.manager.BaseUrlManager

import java.io.File
import java.util.zip.GZIPInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex

import okhttp3.Request

import org.json.JSONObject

object OfflineResource {

    //识别版本号的key
    private const val KEY_VERSION = "offline_web"
    private const val SP_FILE = "offline_web"
    /**
     * Set only by attachApplication, which must run before any lookup.
     */
    private lateinit var offlineDir: File
    private lateinit var resFileDir: File
    /**
     * tryLock is used on it, so a second check is skipped rather than queued.
     */
    private val downMutex = Mutex()
    private val urlManager = BaseUrlManager.getInstance()
    private var context: Context? = null

    fun attachApplication(context: Context) {
        this.context = context
        offlineDir = File(context.filesDir, "offline_web/")
        resFileDir = File(offlineDir, "resource/")
        checkAndUpdateAsync()
    }

    @Volatile
    var canUseOffline = false
        get() {
            // Each read while false launches a check, so the flag can turn true once a later check
            // succeeds.
            if (!field) checkAndUpdateAsync()
            return field
        }

    /**
     * For example, "js/app.js" resolves to offline_web/resource/public/js/app.js under the app's
     * files folder.
     */
    fun hasFile(path: String): Boolean = File(resFileDir, "/public/$path").exists() && canUseOffline


    private fun getMIMEType(path: String): String? {
        // An unknown extension gives a null MIME type.
        val extension = MimeTypeMap.getFileExtensionFromUrl(File(resFileDir, "/public/$path").absolutePath)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    private fun getInputStream(path: String) = File(resFileDir, "/public/$path").inputStream()

    /**
     * Returns null when offline use is off, or when opening the file throws, such as for a missing
     * file.
     */
    fun getWebRes(path: String) = if (!canUseOffline) null else try {
        WebResourceResponse(getMIMEType(path), "utf-8", getInputStream(path))
    } catch (e: Exception) {
        null
    }

    private fun checkAndUpdateAsync() {
        GlobalScope.launch(Dispatchers.IO) {
            if (!downMutex.tryLock()) return@launch
            try {
                val oldVer: String = PreferenceUtils.getStringPreference(SP_FILE, KEY_VERSION, "")
                val client = OkHttpClientManager.getInstance().okHttpClient
                val versionResp = client.newCall(Request.Builder().apply {
                    url("${urlManager.h5BaseUrl}/resources/version.json")
                    method("GET", null)
                }.build()).execute()
                // A null body ends the check with nothing changed.
                val webVer = JSONObject(versionResp.body?.string() ?: return@launch).getString("version")
                // A matching version means the unpacked files already fit the server.
                if (webVer == oldVer) {
                    withContext(Dispatchers.Main) {
                        canUseOffline = true
                    }
                    return@launch
                }
                // old resources are removed while the new archive is being fetched
                launch {
                    FileUtils.deleteFileOrFolder(resFileDir, false)
                }.let { job ->
                    resFileDir.mkdirs()
                    GZIPInputStream(
                        client.newCall(
                            Request.Builder().apply {
                                url("${urlManager.h5BaseUrl}/resources/resource.tar.gz")
                            }.build()
                        ).execute().body!!.byteStream()
                    ).apply {
                        // Waits for the deletion so that unpacking cannot collide with it.
                        job.join()
                        use {
                            FileUtils.Tar.decompTarInputstream(it, resFileDir.absolutePath, true)
                        }
                    }
                }
                // The version is saved only after unpacking succeeds, so an interrupted update is
                // retried on the next check.
                withContext(Dispatchers.Main) {
                    PreferenceUtils.saveStringPreference(SP_FILE, KEY_VERSION, webVer)
                    canUseOffline = true
                }
            } catch (e: java.lang.Exception) {
                // a failed update leaves offline resources disabled until the next check
            }
            downMutex.unlock()
        }
    }
}
