/*
 * Builds spannables that set digit runs and the letters K and W in the bundled DIN bold font. The
 * slash variant leaves the text before the first slash unstyled and greys that slash.
 */
package com.lordavik.global.app.utils

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.core.content.res.ResourcesCompat

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R

import java.util.regex.Pattern

class TypefaceUtil {

    companion object {
        /**
         * 数字及K、W使用DIN加粗字体
         */
        fun numberAsDIN(context: Context, toUIString: String): SpannableStringBuilder {
            val typeface: Typeface? = ResourcesCompat.getFont(context, R.font.now_din_alternate_bold)
            val builder = SpannableStringBuilder(toUIString)
            // Decimals come first in the alternation, so "1.5" gets one span rather than two. For
            // "1.5W" the spans cover [0,3) and [3,4).
            val pattern = Pattern.compile("(\\d+\\.\\d+)|(\\d+)|(K)|(W)")
            val matcher = pattern.matcher(toUIString)
            while (matcher.find()) {
                builder.setSpan(typeface?.let { MyTypefaceSpan(it) },matcher.start(),matcher.start() + matcher.group().length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return builder
        }

        /**
         * “/”之后的部分使用DIN字体，“/”显示为灰色
         */
        fun numberAsDINWithColor(context: Context, toUIString: String): SpannableStringBuilder {
            try {
                // For "12/300", the "12" stays plain, and "/300" goes through numberAsDIN with its
                // slash greyed at index 0. Without a slash, indexOf returns -1 and subSequence
                // throws, so the catch returns the text with no spans.
                val spanString1 = SpannableStringBuilder(toUIString.subSequence(0,toUIString.indexOf("/")))
                val span2= toUIString.subSequence(toUIString.indexOf("/"),toUIString.length)
                val spanString2=numberAsDIN(context, span2.toString())
                spanString2.setSpan(ForegroundColorSpan(ResUtils.getColor(R.color.now_allNow_text_BABABC)), spanString2.indexOf("/"), spanString2.indexOf("/")+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                return spanString1.append(spanString2)
            }catch (e:Exception){
                return SpannableStringBuilder(toUIString)
            }

        }

    }
}
