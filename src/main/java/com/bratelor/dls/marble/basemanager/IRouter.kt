/*
 * Declares navigation by URL string, deep-link Uri, or id-based tag and column detail pages.
 */
package com.bratelor.dls.marble.basemanager

import android.net.Uri
import android.os.Bundle

interface IRouter {
    fun simpleUrl(url: String)
    fun deepLink(uri: Uri)

    fun goTagDetail(id: String, args: Bundle? = null)
    fun goColumnDetail(id: String, args: Bundle? = null)
}
