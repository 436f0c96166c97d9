/*
 * Forwards to android.util.Log at debug, info and error level, turning a null tag or message into
 * the text "null".
 */
package com.caltevan.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that never throws on null text.
 */
public class MLog {

    public static void d(String tag, String message) {
        Log.d(String.valueOf(tag), String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(String.valueOf(tag), String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(String.valueOf(tag), String.valueOf(message));
    }

    public static void e(String tag, Throwable throwable) {
        // A throwable without a message is logged as "null", and its stack trace is still passed
        // on.
        Log.e(String.valueOf(tag), throwable == null ? "null" : String.valueOf(throwable.getMessage()), throwable);
    }
}
