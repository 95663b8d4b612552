/*
 * Each call resolves an IRouter from the Koin root scope, using the given optional qualifier and
 * parameters. The component callbacks are used only to reach the Koin instance, not to pick a
 * narrower scope.
 */
package com.lordavik.global.app.module.discover.ui

import android.content.ComponentCallbacks
import com.lordavik.global.app.module.IRouter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class RouterProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?): (() -> IRouter) {
    override fun invoke(): IRouter {
        return (callbacks.getKoin()._scopeRegistry.rootScope).get(IRouter::class, qualifier, parameters)
    }
}
