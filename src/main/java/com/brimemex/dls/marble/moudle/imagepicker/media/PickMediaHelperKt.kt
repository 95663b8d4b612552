/*
 * Defines the extra key under which a picked MediaBean is returned to PickMediaHelper.result.
 */
package com.brimemex.dls.marble.moudle.imagepicker.media

const val EXTRA_MEDIA_BEAN = "MediaBean"
