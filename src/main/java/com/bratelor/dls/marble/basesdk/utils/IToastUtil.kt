/*
 * Contract for showing a toast message with an ImageType icon.
 */
package com.bratelor.dls.marble.basesdk.utils

interface IToastUtil {
    fun showToast(imageType: ImageType, msg: String)
}
