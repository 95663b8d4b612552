/*
 * Resolves an IRouter lazily: each invoke asks the component's Koin container anew, passing the
 * stored qualifier and parameters, so lookup happens at call time rather than construction.
 */
package com.lordavik.global.app.module.homepage.adapter

import com.lordavik.global.app.module.IRouter
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class InjectRouterLambda(val koinComponent: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<IRouter?> {
    override operator fun  invoke(): IRouter? {
      // Koin's get throws when no matching definition is registered instead of returning null.
      return  koinComponent.getKoin().get(IRouter::class, qualifier, parameters)
    }

}
