/*
 * Helpers for AllNow navigation: one finds a fragment's AllNowNavController through
 * AllNowNavHostFragment, and the other builds AllNowFragmentNavigator.Extras from view and name
 * pairs for shared-element transitions.
 */
package com.lordavik.global.app.module.support.utils

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.AllNowNavController
import androidx.navigation.fragment.AllNowFragmentNavigator
import androidx.navigation.fragment.AllNowNavHostFragment

fun Fragment.findNowNavController(): AllNowNavController =
    AllNowNavHostFragment.findNavController(this)

/**
 * This is the same lookup under a Java-visible name, and it just delegates to the extension.
 */
@JvmName("findNowNavControllerOf")
fun findNowNavController(fragment: Fragment): AllNowNavController = fragment.findNowNavController()


/**
 * Pairs are added in argument order; with no arguments the built Extras holds no shared elements.
 */
fun AllNowFragmentNavigatorExtras(vararg sharedElements: Pair< View, String>): AllNowFragmentNavigator.Extras {
    val builder = AllNowFragmentNavigator.Extras.Builder()
    for (sharedElement in sharedElements) {
        builder.addSharedElement(sharedElement.first, sharedElement.second)
    }
    return builder.build()
}
