/*
 * Stores the hot search tags and the search history tags as JSON array strings in the preferences
 * provided by CommonPreferences, via one lazily created instance. Saves serialize the array, or
 * remove the key for null, and apply asynchronously. Reads parse the string back and yield null
 * when parsing throws. The clear methods write an empty string.
 */
package cn.norvero.bdlsspace.modules.buildings.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvero.bdlsspace.CommonPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;

import org.json.JSONArray;

@AnalystInstrumented()
public class SearchHistoryTagPreferences extends CommonPreferences {
    private static SearchHistoryTagPreferences instance;

    public static SearchHistoryTagPreferences getInstance(Context context) {
        if (instance == null) {
            // Only the context from the first call reaches CommonPreferences; later calls return
            // the existing instance unchanged.
            instance = new SearchHistoryTagPreferences(context);
        }
        return instance;
    }

    private static final String SEARCH_HISTORY_TAG = "search_history_tag";
    private static final String SEARCH_HOT_TAG = "search_hot_tag";

    /**
     * Protected rather than private, so subclasses can construct instances outside getInstance.
     */
    protected SearchHistoryTagPreferences(Context context) {
        super(context);
    }


    public void saveHotTag(JSONArray response) {

        SharedPreferences.Editor editor = sharedPreferences.edit();

        // A null array removes the key; otherwise the array's string form replaces any earlier hot
        // tags.
        editor.putString(SEARCH_HOT_TAG, response != null ? JSONArrayInstrumentation.toString(response) : null);

        editor.apply();
    }

    public JSONArray getHotTag() {
        JSONArray jsonItems = null;

        try {
            // Both a missing key and a cleared one read as "", and any parse exception is dropped
            // so the method returns null.
            jsonItems = JSONArrayInstrumentation.init(sharedPreferences.getString(SEARCH_HOT_TAG, ""));
        } catch (Exception e) {
        }

        return jsonItems;

    }

    public void clearHotTag() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clearing stores "" rather than removing the key, which reads back the same way as a
        // missing key and goes through the same null fallback in getHotTag.
        editor.putString(SEARCH_HOT_TAG, "");
        editor.apply();
    }

    public void saveSearchHistoryTag(JSONArray response) {

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(SEARCH_HISTORY_TAG, response != null ? JSONArrayInstrumentation.toString(response) : null);

        editor.apply();
    }

    public JSONArray getSearchHistoryTag() {
        JSONArray jsonItems = null;

        try {
            // Same parse-or-null behaviour as getHotTag, applied to the history key.
            jsonItems = JSONArrayInstrumentation.init(sharedPreferences.getString(SEARCH_HISTORY_TAG, ""));
        } catch (Exception e) {
        }

        return jsonItems;

    }

    public void clearSearchHistoryTag() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // As with hot tags, an empty string marks the history as cleared.
        editor.putString(SEARCH_HISTORY_TAG, "");
        editor.apply();
    }
}
