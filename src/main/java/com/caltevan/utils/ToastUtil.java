/*
 * Every overload ends in show(), which builds a short or long toast. The resource-id overloads
 * first resolve their text through the context, and the overloads that take a toast reuse it
 * instead of making a new one.
 */
package com.caltevan.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helpers; a null context or empty text shows nothing.
 */
public class ToastUtil {

    public static void showToastShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, -1);
    }

    public static void showToastShort(Context context, int resId) {
        // getString needs the context, so a null context is dropped here, before show() could
        // check it.
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT, -1);
        }
    }

    public static void showToastShort(Context context, String message, int gravity) {
        show(context, message, Toast.LENGTH_SHORT, gravity);
    }

    public static void showToastShort(Context context, int resId, int gravity) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT, gravity);
        }
    }

    /**
     * Reuses the given toast when there is one, so a repeated message replaces the one showing.
     */
    public static void showToastShort(Context context, Toast toast, String message) {
        if (toast != null) {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // With no toast to reuse, a new one is made, but it is not handed back to the caller.
            showToastShort(context, message);
        }
    }

    public static void showToastShort(Context context, Toast toast, int resId) {
        if (context != null) {
            showToastShort(context, toast, context.getString(resId));
        }
    }

    public static void showToastLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG, -1);
    }

    private static void show(Context context, String message, int duration, int gravity) {
        // Dropped here, so the overloads that reach show() never display a blank toast.
        if (context == null || StringUtil.isNull(message)) {
            return;
        }
        Toast toast = Toast.makeText(context, message, duration);
        // -1 keeps the toast's default position; any other value is used as its gravity with no
        // offset.
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
