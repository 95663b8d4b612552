package com.brimemex.dls.marble.moudle.imagepicker.media

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.lordavik.global.app.module.imagepicker.media.bean.MediaBean
import com.lordavik.global.app.module.imagepicker.media.bean.PickMedia

/**
 * Collects PickMedia options fluently, launches PickMediaActivity for a result, and unpacks the
 * picked MediaBean from the returned intent.
 */
class PickMediaHelper {

    private var pickMedia = PickMedia()

    fun isCompress(isCompress: Boolean): PickMediaHelper {
        pickMedia.setCompress(isCompress)
        return this

    }

    fun isUpload(isUpload: Boolean): PickMediaHelper {
        pickMedia.setUpload(isUpload)
        return this

    }

    /**
     * The options travel as a serializable extra under "PickMedia", the key PickMediaActivity
     * reads in initDatas. The outcome comes back to the caller's onActivityResult under
     * requestCode.
     */
    fun start(activity: FragmentActivity, requestCode: Int) {
        val intent = Intent(activity, PickMediaActivity::class.java)
        intent.putExtra("PickMedia", pickMedia)
        activity.startActivityForResult(intent, requestCode)
    }

    companion object {

        @JvmStatic
        fun of(): PickMediaHelper {
            return PickMediaHelper()
        }

        /**
         * Returns null when no intent came back; otherwise it reads the bean stored under
         * EXTRA_MEDIA_BEAN.
         */
        fun result(data: Intent?): MediaBean? {
            data?.let { return it.getSerializableExtra(EXTRA_MEDIA_BEAN) as MediaBean }
            return null
        }
    }
}
