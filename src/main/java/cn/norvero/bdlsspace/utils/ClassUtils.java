/*
 * Reads the caller's method or class name from a fresh stack trace: element 0 is this helper
 * itself, so element 1 is the caller.
 */
package cn.norvero.bdlsspace.utils;

public class ClassUtils {

    public static String getCurrentMethodName() {
        return new Throwable().getStackTrace()[1].getMethodName();
    }

    public static String getCurrentClassName() {
        return new Throwable().getStackTrace()[1].getClassName();
    }
}
