/*
 * Keeps image cache records in a private SharedPreferences file named after this class, one string
 * per url key. ImageController stores CacheDiskModel records there as JSON written by
 * CacheDiskParser.putJsonString and read back through CacheDiskParser.parseCacheDisk. One instance
 * is created lazily and shared; writes use apply, so they reach memory at once and disk
 * asynchronously.
 */
package com.caltevan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.models.CacheDiskModel;
import com.caltevan.network.parsers.CacheDiskParser;

import org.json.JSONException;

@AnalystInstrumented
public class PictureCacheSharePreferences {
    private static final String IMAGE_URL = "image_url";
    private static PictureCacheSharePreferences pictureCacheSharePreferences;
    private SharedPreferences sandboxPreferences;

    public PictureCacheSharePreferences(Context context) {
        sandboxPreferences = context.getSharedPreferences(
                PictureCacheSharePreferences.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    public static PictureCacheSharePreferences getInstance(Context context) {
        // With a null context and no instance yet this returns null; a later call with a non-null
        // context creates the instance.
        if (pictureCacheSharePreferences == null && context != null) {
            pictureCacheSharePreferences = new PictureCacheSharePreferences(context);
        }
        return pictureCacheSharePreferences;
    }

    public void saveImageInfo(final String key, final String value) {
        SharedPreferences.Editor edit = sandboxPreferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public String getImageInfo(final String key) {
        // A missing key reads as an empty string, which getCacheDiskModeFromJson treats as no
        // record.
        return sandboxPreferences.getString(key, "");
    }

    public void clearImageInfoAll() {
        sandboxPreferences.edit().clear().apply();
    }

    public void removeImageInfo(String key) {
        SharedPreferences.Editor edit = sandboxPreferences.edit();
        edit.remove(key);
        edit.apply();
    }

    public CacheDiskModel getCacheDiskModeFromJson(Context context, String url) {
        CacheDiskModel cacheDiskModel = null;
        // Reads through the shared instance returned by getInstance(context), not necessarily this
        // object.
        String json = getInstance(context).getImageInfo(url);
        if (!TextUtils.isEmpty(json)) {
            try {
                cacheDiskModel = CacheDiskParser.parseCacheDisk(JSONObjectInstrumentation.init(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cacheDiskModel;
    }

    public void saveCacheDiskModeFromObject(Context context, String url, CacheDiskModel model) {
        // A null model writes nothing, and the previous value stored for the url stays.
        if (model != null) {
            saveImageInfo(url, CacheDiskParser.putJsonString(model));
        }
    }
}
