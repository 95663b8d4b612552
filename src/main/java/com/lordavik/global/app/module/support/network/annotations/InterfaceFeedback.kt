/*
 * Runtime-visible marker for functions that names the Feedback class to use, defaulting to
 * Feedback itself.
 */
package com.lordavik.global.app.module.support.network.annotations

import kotlin.reflect.KClass

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class InterfaceFeedback(val feedback:KClass<out Feedback> = Feedback::class)
