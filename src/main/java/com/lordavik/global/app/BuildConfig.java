package com.lordavik.global.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lordavik.global.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "online";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.4.2";
  public static final String type = "online";
  public static final boolean canChangeNet = false;
}
