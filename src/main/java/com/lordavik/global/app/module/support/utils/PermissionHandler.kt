/*
 * Wraps a runtime permission request in a suspend call. It checks the grants first, then sends the
 * request through the fragment or the activity so that the matching host owns it. It waits on the
 * host's lifecycle rather than on a result callback, and then checks each permission again. An
 * empty permission list counts as all granted.
 */
package com.lordavik.global.app.module.support.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Asks for runtime permissions from an activity or a fragment and suspends until the user has
 * answered, which shows as the host being resumed again after the system dialog.
 */
class PermissionHandler(private val owner: LifecycleOwner) {
    /**
     * A fragment resolves to its activity through requireActivity, which throws if the fragment is
     * not attached; any other owner must itself be an Activity, or the cast fails.
     */
    private val activity: Activity get() = if (owner is Fragment) owner.requireActivity() else owner as Activity

    fun hasPermission(vararg permissions: String) = permissions.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Gives the permissions still denied (empty when all are granted), or null when the host went
     * away before an answer came.
     */
    @Suppress("DEPRECATION")
    suspend fun requestPermission(requestCode: Int, vararg permissions: String): List<PermissionFail>? {
        if (hasPermission(*permissions)) return emptyList()
        val asked = arrayOf(*permissions)
        if (owner is Fragment) owner.requestPermissions(asked, requestCode)
        else ActivityCompat.requestPermissions(activity, asked, requestCode)
        val answered = suspendCancellableCoroutine<Boolean> { cont ->
            val observer = object : LifecycleEventObserver {
                // addObserver replays events up to the current state, so a host that is already
                // resumed sends ON_RESUME at once. That event is ignored because no pause has been
                // seen yet; only a pause followed by a resume counts as the answer.
                var paused = false
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_PAUSE -> paused = true
                        Lifecycle.Event.ON_RESUME -> if (paused) done(true)
                        Lifecycle.Event.ON_DESTROY -> done(false)
                        else -> {}
                    }
                }

                fun done(result: Boolean) {
                    owner.lifecycle.removeObserver(this)
                    // The isActive check skips the resume if the coroutine was already cancelled.
                    if (cont.isActive) cont.resume(result)
                }
            }
            owner.lifecycle.addObserver(observer)
        }
        if (!answered) return null
        // Each permission still denied is paired with true when the system would no longer show a
        // rationale for it.
        return permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }.map { PermissionFail(it, !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)) }
    }
}
