/*
 * Groups app-wide constants. Net builds page URLs and image host lists from the live config,
 * Params derives channel values from the build flavor, and SocialIDs holds fixed identifiers.
 */
package com.lordavik.global.app.module

import android.net.Uri
import com.brimemex.dls.marble.config.AppConfigManager
import com.lordavik.global.app.BuildConfig

/**
 * Page addresses are read from the active net config, so they follow an environment switch.
 */
object Constant {
    object Net {
        /**
         * trimEnd drops trailing slashes so the joins never double them: a base ending in '/'
         * still yields site/article/ with one slash.
         */
        private val site get() = AppConfigManager.getIntance().netConfig.mobileSiteBaseUrl.trimEnd('/')
        val URL_LATEST_WEB_CONTAINER get() = com.lordavik.global.app.module.config.URL_LATEST_WEB_CONTAINER
        val M_HOME get() = "$site/"
        val M_ARTICLE get() = "$site/article/"
        val M_AUTHOR get() = "$site/user/"
        val M_COLUMN get() = "$site/column/"
        val M_TAG get() = "$site/topic/"
        val M_HOT_RANK get() = "$site/post/hot"
        val USER_ABOUT get() = "$site/about"
        val USER_AGREEMENT get() = "$site/agreement/user"
        val USER_PRIVATE_POLICY get() = "$site/agreement/privacy"
        val USER_BEHAVIOR_NORMS get() = "$site/agreement/norms"
        val COPYRIGHT get() = "$site/agreement/copyright"
        val USER_COMPLAINT get() = "$site/agreement/complaint"
        val DELETE_ACCOUNT get() = "$site/account/delete"
        val FEEDBACK get() = "$site/feedback"
        /**
         * Each read parses the configured URL again. listOfNotNull yields an empty list when there
         * is no host, and a one-host list otherwise.
         */
        val PIC_SERVER_HOSTS get() = listOfNotNull(Uri.parse(AppConfigManager.getIntance().netConfig.picBaseUrl).host)
        val PIC_7N_SERVER_HOSTS get() = listOfNotNull(Uri.parse(AppConfigManager.getIntance().netConfig.mobileCDNBaseUrl).host)
    }

    object Params {
        const val CHANNEL = BuildConfig.FLAVOR
        /**
         * Evaluated once, when Params is first used, unlike the Net getters; it is true for one
         * flavor name only.
         */
        val GOOGLE = CHANNEL == "google"
    }

    object SocialIDs {
        const val WX_APPID = "YOUR_WX_APP_ID"
        const val UMENG_APPID = "YOUR_UMENG_APP_KEY"
        const val UMENG_SECRET = "YOUR_UMENG_MESSAGE_SECRET"
        const val GROUP_LOGIN_ID = "YOUR_GROUP_LOGIN_APP_ID"
        const val FAST_LOGIN_ID = "YOUR_FAST_LOGIN_APP_ID"
        const val FAST_LOGIN_SECRET = "YOUR_FAST_LOGIN_APP_SECRET"
    }
}
