/*
 * Runtime-visible marker for functions that names a UserInfoCallback class, defaulting to
 * DefUserCallback.
 */
package com.lordavik.global.app.module.support.network.annotations

import kotlin.reflect.KClass

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class UserInfoRelevant(val callback:KClass<out UserInfoCallback> = DefUserCallback::class)
