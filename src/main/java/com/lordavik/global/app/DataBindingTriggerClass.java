package com.lordavik.global.app;

/**
 * Empty public class with no fields, methods or state.
 */
public class DataBindingTriggerClass {
}
