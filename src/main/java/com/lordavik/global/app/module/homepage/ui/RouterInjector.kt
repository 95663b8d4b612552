/*
 * Resolves an IRouter from Koin each time it is invoked, passing the stored qualifier and
 * parameter factory to the component's get.
 */
package com.lordavik.global.app.module.homepage.ui

import com.lordavik.global.app.module.IRouter

import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class RouterInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : () -> IRouter {
    override fun invoke(): IRouter = component.get(qualifier, parameters)
}
