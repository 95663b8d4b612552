/*
 * Integer ids for binding variables; convertBrIdToString maps 0 and 1 back to these names.
 */
package com.lordavik.global.app;

public class BR {
  public static final int _all = 0;

  public static final int user = 1;
}
