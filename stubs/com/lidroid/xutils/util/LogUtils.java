/* Stand-in for xUtils 2's LogUtils (not served on Maven Central): switchable logging to android.util.Log. */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static String customTagPrefix = "";
    public static boolean allowD = true;
    public static boolean allowE = true;
    public static boolean allowI = true;
    public static boolean allowV = true;
    public static boolean allowW = true;

    private static String tag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String name = caller.getClassName();
        // The tag leaves out the caller's line number, and the prefix has no colon after it,
        // unlike in xUtils.
        return customTagPrefix + name.substring(name.lastIndexOf('.') + 1) + "." + caller.getMethodName();
    }

    public static void d(String content) {
        if (allowD) Log.d(tag(), String.valueOf(content));
    }

    public static void e(String content) {
        if (allowE) Log.e(tag(), String.valueOf(content));
    }

    public static void i(String content) {
        if (allowI) Log.i(tag(), String.valueOf(content));
    }

    public static void v(String content) {
        if (allowV) Log.v(tag(), String.valueOf(content));
    }

    public static void w(String content) {
        if (allowW) Log.w(tag(), String.valueOf(content));
    }
}
