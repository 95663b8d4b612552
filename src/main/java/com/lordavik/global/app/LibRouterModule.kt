/*
 * Registers a Koin IRouter singleton, replacing any earlier definition, that forwards only
 * simpleUrl to the activity, while the deep link, column and tag calls do nothing.
 */
package com.lordavik.global.app

import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import com.bratelor.dls.marble.basemanager.IRouter
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import org.koin.core.module.Module

internal class LibRouterModule(private val activity: NowHomeActivity) : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.single<IRouter>(override = true) {
            object : IRouter {
                override fun deepLink(uri: Uri) {
                    // no-op
                }

                override fun simpleUrl(url: String) {
                    try {
                        val uri = url.toUri()
                        // The scheme prefix picks the route: http and https go to the activity's
                        // router, and marble schemes go to distributeUri with an empty string and
                        // false. Any other scheme, or no scheme, is dropped.
                        if (uri.scheme?.startsWith("http") == true) {
                            activity.router.simpleUrl(url)
                        } else if (uri.scheme?.startsWith("marble") == true) {
                            activity.distributeUri(uri, "", false)
                        }
                    } catch (e: Exception) {
                        // Parse and routing errors are only logged, so the caller never sees an
                        // exception.
                        LogUtils.e("LibRouter", e.message)
                    }
                }

                override fun goColumnDetail(id: String, args: Bundle?) {
                    // no-op
                }

                override fun goTagDetail(id: String, args: Bundle?) {
                    // no-op
                }
            }
        }
    }
}
