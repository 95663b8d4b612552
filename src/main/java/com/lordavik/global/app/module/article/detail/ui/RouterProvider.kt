/*
 * Resolves an IRouter from the Koin root scope reached through the given component, passing the
 * optional qualifier and parameter supplier. Each invocation calls get again.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.content.ComponentCallbacks
import com.lordavik.global.app.module.IRouter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

internal class RouterProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : () -> IRouter {
    override fun invoke(): IRouter {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            IRouter::class,
            qualifier,
            function
        )
    }
}
