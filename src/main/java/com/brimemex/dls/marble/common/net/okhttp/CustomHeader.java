/*
 * Holds one HTTP header as a mutable name and value pair.
 */
package com.brimemex.dls.marble.common.net.okhttp;

public class CustomHeader {
    public String name;
    public String value;
}
