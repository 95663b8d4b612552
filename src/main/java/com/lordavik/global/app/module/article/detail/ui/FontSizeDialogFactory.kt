/*
 * Creates the font-size dialog preloaded with the stored size index.
 */
package com.lordavik.global.app.module.article.detail.ui

import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils

object FontSizeDialogFactory:()->ArticleFontSizeDialog{
    override fun invoke(): ArticleFontSizeDialog {
        val articleFontSizeDialog = ArticleFontSizeDialog()
        // Defaults to 1, which the dialog shows as the middle size.
        val size = PreferenceUtils.getIntPreference("now_config", "article_font_size", 1)
        articleFontSizeDialog.selectedPos.value = size
        return articleFontSizeDialog
    }
}
