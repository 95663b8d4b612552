/*
 * Calls a public static method looked up by class name and parameter types. Any reflective
 * failure, including an exception thrown by the target method, is logged and gives null.
 */
package com.wellevia.dfga.sdk.utils;

public class ReflectUtils {
    /**
     * 按类名调用静态方法，失败时返回null
     */
    public static Object invokeStaticMethod(String className, String methodName, Class[] paramTypes, Object[] params) {
        try {
            return Class.forName(className).getMethod(methodName, paramTypes).invoke(null, params);
        } catch (Exception e) {
            Logger.e(e.toString());
            return null;
        }
    }
}
