/*
 * Registers one shared IRouter in a Koin module, overriding any earlier definition of that type.
 */
package com.lordavik.global.app

import androidx.navigation.AllNowNavigation
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.config.NowRouter
import org.koin.core.module.Module

class RouterModule(private val activity: NowHomeActivity) : (Module) -> Unit {
    override fun invoke(gloabalModule: Module) {
        gloabalModule.single<IRouter>(override = true) {
            // Built on first resolution, so the nav_fragment host must already be in the
            // activity's layout.
            NowRouter(
                AllNowNavigation.findNavController(
                    activity,
                    R.id.nav_fragment
                ), activity
            )
        }
    }
}
