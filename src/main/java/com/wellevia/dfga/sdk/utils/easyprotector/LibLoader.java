/*
 * Interface for loading a native library by name, which may throw UnsatisfiedLinkError or
 * SecurityException.
 */
package com.wellevia.dfga.sdk.utils.easyprotector;

public interface LibLoader {
    public void loadLibrary(String name) throws UnsatisfiedLinkError, SecurityException;
}
