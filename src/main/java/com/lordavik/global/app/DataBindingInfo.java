/*
 * Empty public class with no fields, constructors beyond the default, or methods.
 */
package com.lordavik.global.app;

public class DataBindingInfo {
}
