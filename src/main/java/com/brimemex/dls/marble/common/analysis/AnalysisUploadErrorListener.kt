/*
 * An error callback that sets the shared BooleanRef to true when invoked, so the code holding that
 * reference can see that an error occurred.
 */
package com.brimemex.dls.marble.common.analysis

import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle.ResponeThrowable

import kotlin.jvm.internal.Ref

internal class AnalysisUploadErrorListener(
    private val isError: Ref.BooleanRef) : Function1<ResponeThrowable, Unit> {
    override fun invoke(it: ResponeThrowable) {
        isError.element = true
    }
}
