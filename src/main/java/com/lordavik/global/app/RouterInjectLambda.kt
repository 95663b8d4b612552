/*
 * Looks up IRouter in Koin's root scope each time it is invoked, passing the stored qualifier and
 * parameter supplier, so resolution happens at call time rather than at construction.
 */
package com.lordavik.global.app

import android.content.ComponentCallbacks
import com.lordavik.global.app.module.IRouter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class RouterInjectLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : () -> IRouter {
    override fun invoke() = callbacks.getKoin()._scopeRegistry.rootScope.get<IRouter>(
        IRouter::class,
        qualifier,
        function
    )
}
