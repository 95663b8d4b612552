/*
 * Declares one callback that receives an error as an Int and String pair.
 */
package com.lordavik.global.app.module.support.trait

import kotlin.Pair

interface viewErrorHandlerTrait {

    fun handle(error: Pair<Int, String>)
}
