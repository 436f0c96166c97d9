/*
 * Caches the building filters and building list replies as JSON strings in the shared preferences
 * provided by CommonPreferences, through one process-wide instance. Each save serializes the
 * array, or removes the key when given null, and commits asynchronously with apply. Each get reads
 * the string back and parses it, returning null whenever parsing throws.
 */
package cn.norvero.bdlsspace.modules.buildings.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvero.bdlsspace.CommonPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;

import org.json.JSONArray;

@AnalystInstrumented()
public class BuildingsPreferences extends CommonPreferences {
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static BuildingsPreferences instance;

    public static BuildingsPreferences getInstance(Context context) {
        if (instance == null) {
            // The context given on this first call is the one passed to CommonPreferences;
            // contexts given on later calls are ignored.
            instance = new BuildingsPreferences(context);
        }
        return instance;
    }

    private BuildingsPreferences(Context context) {
        super(context);
    }

    private static final String FILTERS = "filters";
    private static final String LIST = "list";

    public void saveBuildingFiltersResponse(JSONArray response) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Writing null through SharedPreferences.Editor removes the key, so a later get falls back
        // to the empty-string default.
        editor.putString(FILTERS, response != null ? JSONArrayInstrumentation.toString(response) : null);

        editor.apply();
    }

    public JSONArray getBuildingFiltersReponse() {
        JSONArray jsonItems = null;

        try {
            // A missing key gives "", and any exception from parsing is swallowed, so the caller
            // receives null instead of an error.
            jsonItems = JSONArrayInstrumentation.init(sharedPreferences.getString(FILTERS, ""));
        } catch (Exception e) {
        }

        return jsonItems;

    }

    public void saveBuildingListResponse(JSONArray response) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Same null handling as for filters: a null response removes the key.
        editor.putString(LIST, response != null ? JSONArrayInstrumentation.toString(response) : null);

        editor.apply();
    }

    public JSONArray getBuildingListReponse() {
        JSONArray jsonItems = null;

        try {
            // Same fallback as the filters read: an empty or unparsable value leaves jsonItems
            // null.
            jsonItems = JSONArrayInstrumentation.init(sharedPreferences.getString(LIST, ""));
        } catch (Exception e) {
        }

        return jsonItems;

    }
}
