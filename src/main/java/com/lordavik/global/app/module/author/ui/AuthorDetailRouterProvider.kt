/*
 * Resolves an IRouter from Koin's root scope whenever invoked, passing through the optional
 * qualifier and parameter producer.
 */
package com.lordavik.global.app.module.author.ui

import android.content.ComponentCallbacks
import com.lordavik.global.app.module.IRouter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/** This class is used to produce [IRouter] in [AuthorDetailFragment]
 */
class AuthorDetailRouterProvider(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: (() -> DefinitionParameters)?
): () -> IRouter {
    override fun invoke(): IRouter {
        // The lookup runs on every call through the given component's Koin instance, always in the
        // root scope.
        return callbacks.getKoin()._scopeRegistry.rootScope.get(IRouter::class, qualifier, parameters)
    }
}
