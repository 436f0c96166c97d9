/*
 * Converts hobby JSON into BasicInfoModel entries for two payload shapes: profile arrays, where
 * each element wraps the hobby under a "hobby" key, and plain arrays of hobby objects. Both list
 * methods return an empty list for a null array and send each element to getParsedHobbyModel.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.BasicInfoModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HobbiesParser extends BaseParser {

    private static final String PARAM_HOBBY = "hobby";
    private static final String PARAM_HOBBY_ID = "hobby_id";

    public HobbiesParser() {
        super();
    }

    /**
     * getParsedHobbyModel never returns null and every index is added, so the result has exactly
     * one entry per array element. An element whose nested "hobby" lookup gives null still adds a
     * default BasicInfoModel.
     */
    public static List<BasicInfoModel> getHobbiesFromProfile(JSONArray array) {
        List<BasicInfoModel> hobbies;
        if (array == null) {
            hobbies = new ArrayList<BasicInfoModel>();
        } else {
            hobbies = new ArrayList<BasicInfoModel>();

            for (int index = 0; index < array.length(); index++) {
                hobbies.add(
                        getParsedHobbyModel(
                                JsonUtils.getJsonObject(
                                        JsonUtils.getJSONObjectFromArray(index, array), PARAM_HOBBY
                                )
                        )
                );
            }
        }
        return hobbies;
    }

    public static List<BasicInfoModel> getHobbies(JSONArray array) {
        List<BasicInfoModel> hobbies;
        if (array == null) {
            hobbies = new ArrayList<BasicInfoModel>();
        } else {
            hobbies = new ArrayList<BasicInfoModel>();
            for (int index = 0; index < array.length(); index++) {
                hobbies.add(
                        getParsedHobbyModel(JsonUtils.getJSONObjectFromArray(index, array))
                );
            }
        }
        return hobbies;
    }

    /**
     * Reads the record's own "id", its "hobby_id" and its "name". A null object gives a
     * default-constructed model rather than null.
     */
    public static BasicInfoModel getParsedHobbyModel(JSONObject jObj) {
        return (jObj == null) ? new BasicInfoModel()
                : new BasicInfoModel(
                JsonUtils.getInt(jObj, "id"),
                JsonUtils.getInt(jObj, PARAM_HOBBY_ID),
                JsonUtils.getString(jObj, "name")
        );
    }
}
