/*
 * Koin setup that exposes the activity's own dataShareViewModel as the DataShareViewModel
 * singleton and replaces any earlier definition.
 */
package com.lordavik.global.app

import com.lordavik.global.app.module.DataShareViewModel
import org.koin.core.module.Module

internal class DataShareModule(private val activity: NowHomeActivity) : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.single<DataShareViewModel>(override = true) { activity.dataShareViewModel }
    }
}
