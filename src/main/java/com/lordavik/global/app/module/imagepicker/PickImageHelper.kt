/*
 * The two public entry points differ only in the source constant they hand to start, which then
 * picks one of two PickImageActivity launchers by option.crop. The option object is read once at
 * launch, so changing it after the call has no effect.
 */
package com.lordavik.global.app.module.imagepicker

import com.bratelor.dls.marble.basesdk.common.base.ActivityStarter
import com.lordavik.global.app.module.imagepicker.activity.PickImageActivity

/**
 * Starts PickImageActivity from the camera or the album. With crop on, the cropped picture is
 * uploaded and the result carries remote_file_name; otherwise it carries file_path.
 */
object PickImageHelper {
    class PickImageOption {
        var titleResId = 0
        var multiSelect = false
        var crop = false
        var outputPath: String? = null
        var cropOutputImageWidth = 0
        var cropOutputImageHeight = 0
    }

    fun takePhoto(starter: ActivityStarter, requestCode: Int, option: PickImageOption) =
        start(starter, requestCode, PickImageActivity.FROM_CAMERA, option)

    fun pickFromAlbum(starter: ActivityStarter, requestCode: Int, option: PickImageOption) =
        start(starter, requestCode, PickImageActivity.FROM_LOCAL, option)

    /**
     * With crop on, the crop output width and height are passed through. Without crop, the
     * literals false, false, 0, 0 are passed, so any crop sizes set in the option are ignored.
     * Both routes pass outputPath, multiSelect and the literal 1 and false unchanged.
     */
    private fun start(starter: ActivityStarter, requestCode: Int, from: Int, option: PickImageOption) {
        if (option.crop) {
            PickImageActivity.startCropUpload(starter, requestCode, from, option.outputPath, option.multiSelect, 1,
                false, option.cropOutputImageWidth, option.cropOutputImageHeight)
        } else {
            PickImageActivity.start(starter, requestCode, from, option.outputPath, option.multiSelect, 1,
                false, false, 0, 0)
        }
    }
}
