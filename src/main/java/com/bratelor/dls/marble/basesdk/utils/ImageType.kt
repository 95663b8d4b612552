/*
 * Icon kinds a toast can show, passed to IToastUtil.showToast.
 */
package com.bratelor.dls.marble.basesdk.utils

enum class ImageType constructor() {
    NONE, EXCLAMATION, TICK
}
