/*
 * Resolves an IRouter from the root scope of the Koin instance reached through the given component
 * callbacks, created lazily when invoked.
 */
package com.lordavik.global.app.module.video

import android.content.ComponentCallbacks
import com.lordavik.global.app.module.IRouter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class RouterResolver(
    private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?
) : () -> IRouter {
    override fun invoke(): IRouter {
        // The qualifier and parameters, both optional, are passed through unchanged to choose and
        // build the binding.
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            IRouter::class, qualifier, parameters
        )
    }
}
