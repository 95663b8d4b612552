/*
 * Adds one to a stored close counter and records the time of the latest call, both in the
 * now_config preference file.
 */
package com.lordavik.global.app

import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils

/**
 * The count is read and then written back, so a missing value counts as 0 and the first call
 * stores 1.
 */
internal val CloseNotificationCount: () -> Unit = {
    PreferenceUtils.saveIntPreference(
        "now_config",
        "close_notification_count",
        PreferenceUtils.getIntPreference(
            "now_config",
            "close_notification_count",
            0
        ) + 1
    )

    PreferenceUtils.saveLongPreference(
        "now_config",
        "close_notification_last_time",
        System.currentTimeMillis()
    )
}
