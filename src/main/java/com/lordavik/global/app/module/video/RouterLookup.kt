/*
 * Resolves the IRouter from Koin's root scope each time it is invoked, passing along the optional
 * qualifier and parameters.
 */
package com.lordavik.global.app.module.video

import android.content.ComponentCallbacks
import com.lordavik.global.app.module.IRouter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class RouterLookup(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> IRouter {
    override fun invoke(): IRouter {
        // Nothing is cached, so every invoke performs a new Koin lookup.
        return callbacks.getKoin()._scopeRegistry.rootScope.get(IRouter::class, qualifier, parameters)
    }
}
