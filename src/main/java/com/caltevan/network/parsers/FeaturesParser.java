/*
 * Reads a JSON array of features into FeaturesModel objects, each holding a URL and a ready flag;
 * parseFeatures loops over the array by index and gives each entry to parseFeature, which builds a
 * new model per entry.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.FeaturesModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeaturesParser extends BaseParser {

    private static final String PARAM_READY = "ready";

    /**
     * Never returns null: a null array gives an empty list. Null entries are skipped.
     */
    public static List<FeaturesModel> parseFeatures(JSONArray array) {
        List<FeaturesModel> features = new ArrayList<FeaturesModel>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // parseFeature returns null only for a null entry; skipping it keeps nulls out of
                // the list, so list positions need not match the array's indexes.
                FeaturesModel model = parseFeature(JsonUtils.getJSONObjectFromArray(i, array));
                if (model != null) {
                    features.add(model);
                }
            }
        }
        return features;
    }

    /**
     * Returns null for a null object.
     */
    public static FeaturesModel parseFeature(JSONObject jObj) {
        FeaturesModel model = null;
        if (jObj != null) {
            model = new FeaturesModel();
            model.setUrl(JsonUtils.getString(jObj, URL));
            model.setReady(JsonUtils.getBoolean(jObj, PARAM_READY));
        }
        return model;
    }
}
