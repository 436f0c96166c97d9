/*
 * Reads typed values from org.json objects and arrays without throwing. Each getter checks for a
 * null object and an empty key, then falls back to a default such as "", 0, false, or a new empty
 * array or object. Because getJsonObject and getJsonArray never return null, lookups can be
 * chained, and a missing branch just yields more defaults.
 */
package com.caltevan.utils.json;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    @Nullable
    public static JSONObject getJSONObjectFromArray(int index, @Nullable JSONArray array) {
        // Bounds are checked before optJSONObject, so index 3 on a three-element array returns
        // null, as does an in-range element that is not an object.
        return (array != null && index >= 0 && index < array.length()) ? array.optJSONObject(index) : null;
    }

    @NonNull
    public static String getString(@Nullable JSONObject object, @NonNull String name) {
        if (object == null) {
            return "";
        }
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (!object.has(name)) {
            return "";
        }
        String string = "";
        try {
            // Trimming turns "  x " into "x"; if getString throws, the exception is swallowed and
            // the initial "" is returned.
            string = object.getString(name).trim();
        } catch (JSONException e) {
        }
        return string;
    }

    public static int getInt(@Nullable JSONObject object, @NonNull String name) {
        if (object == null) {
            return 0;
        }
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // optInt yields 0 when the key is absent or its value is not numeric.
        return object.optInt(name);
    }

    public static long getLong(@Nullable JSONObject object, @NonNull String name) {
        if (object == null) {
            return 0L;
        }
        if (TextUtils.isEmpty(name)) {
            return 0L;
        }
        return object.optLong(name);
    }

    public static double getDouble(@Nullable JSONObject object, @NonNull String name) {
        if (object == null) {
            return 0.0;
        }
        if (TextUtils.isEmpty(name)) {
            return 0.0;
        }
        // An absent or non-numeric key makes optDouble return NaN here, not the 0.0 returned for a
        // null object or empty key.
        return object.optDouble(name);
    }

    public static boolean getBoolean(@Nullable JSONObject object, @NonNull String name) {
        if (object == null) {
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return object.optBoolean(name);
    }

    @NonNull
    public static JSONArray getJsonArray(@Nullable JSONObject object, @NonNull String name) {
        if (object == null) {
            return new JSONArray();
        }
        if (TextUtils.isEmpty(name)) {
            return new JSONArray();
        }
        if (!object.has(name)) {
            return new JSONArray();
        }
        JSONArray array;
        try {
            // has() is true for any present key, so a value that is not an array reaches
            // getJSONArray, which throws; the catch turns that into an empty array as well.
            array = object.getJSONArray(name);
        } catch (JSONException e) {
            array = new JSONArray();
        }
        return array;
    }

    @NonNull
    public static JSONObject getJsonObject(@Nullable JSONObject object, @NonNull String name) {
        if (object == null) {
            return new JSONObject();
        }
        if (TextUtils.isEmpty(name)) {
            return new JSONObject();
        }
        if (!object.has(name)) {
            return new JSONObject();
        }
        JSONObject result;
        try {
            result = object.getJSONObject(name);
        } catch (JSONException e) {
            result = new JSONObject();
        }
        return result;
    }

    public static boolean isEmpty(@Nullable JSONArray array) {
        // Null and zero-length arrays both count as empty.
        return array == null || array.length() <= 0;
    }
}
