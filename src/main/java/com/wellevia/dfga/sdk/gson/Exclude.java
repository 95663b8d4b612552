/*
 * Declares a marker annotation that carries no values, is kept at runtime and may be placed on
 * fields and methods.
 */
package com.wellevia.dfga.sdk.gson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Exclude {

}
