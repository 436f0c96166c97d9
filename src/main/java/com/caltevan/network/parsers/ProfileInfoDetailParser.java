/*
 * Parses profile detail entries (id, user id, start and end dates, detail text) from JSON. Both
 * list methods share one loop, so educations and experiences go through the same element parser,
 * getParsedExperienceModel, and come out identical in shape.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.ProfileInfoDetailModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileInfoDetailParser extends BaseParser {

    private static final String PARAM_START_DATE = "start_date";
    private static final String PARAM_END_DATE = "end_date";
    private static final String PARAM_DETAIl = "detail";

    public static List<ProfileInfoDetailModel> getParsedEducationsList(JSONArray jsonArray) {

        List<ProfileInfoDetailModel> items;
        if (jsonArray == null) {
            items = new ArrayList<>();
        } else {
            items = new ArrayList<>();
            // Every element yields exactly one entry, and a null element becomes a default
            // ProfileInfoDetailModel, so the list size equals the array length.
            for (int i = 0; i < jsonArray.length(); i++) {
                items.add(getParsedExperienceModel(JsonUtils.
                        getJSONObjectFromArray(i, jsonArray)));
            }
        }

        return items;
    }

    public static List<ProfileInfoDetailModel> getParsedExperiencesList(JSONArray jsonArray) {
        // Delegates completely, so any change to the education parsing also changes how
        // experiences are parsed.
        return getParsedEducationsList(jsonArray);
    }

    /**
     * A null object gives a default model built with the no-argument constructor rather than null,
     * so callers never need a null check on the result.
     */
    public static ProfileInfoDetailModel getParsedExperienceModel(JSONObject json) {
        ProfileInfoDetailModel item;
        if (json == null)
            item = new ProfileInfoDetailModel();
        else
            item = new ProfileInfoDetailModel(JsonUtils.getInt(json, "id"),
                    JsonUtils.getInt(json, "user_id"),
                    JsonUtils.getString(json, PARAM_START_DATE),
                    JsonUtils.getString(json, PARAM_END_DATE),
                    JsonUtils.getString(json, PARAM_DETAIl));
        return item;
    }

}
