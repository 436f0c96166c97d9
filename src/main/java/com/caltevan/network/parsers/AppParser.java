/*
 * Maps app metadata JSON into AppModel objects: parseApp copies six string fields by key, and
 * parseApps applies it to every array element in order.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.AppModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppParser extends BaseParser{

    private static String PLATFORM = "platform";
    private static String VERSION = "version";
    private static String URL = "url";
    private static String DATE = "date";
    private static String ENVOIRMENT = "environment";
    private static String COPYRIGHT_YEAR = "copyright_year";

    /**
     * A null response still yields a new AppModel with no setter called, so callers never receive
     * null here.
     */
    public static AppModel parseApp(JSONObject response) {
        AppModel appModel = new AppModel();
        if (response != null) {
            appModel.setPlatform(JsonUtils.getString(response, PLATFORM));
            appModel.setVersion(JsonUtils.getString(response, VERSION));
            appModel.setUrl(JsonUtils.getString(response, URL));
            appModel.setDate(JsonUtils.getString(response, DATE));
            appModel.setEnvoirment(JsonUtils.getString(response, ENVOIRMENT));
            appModel.setCopyright_year(JsonUtils.getString(response, COPYRIGHT_YEAR));
        }
        return appModel;
    }

    /**
     * A null array gives an empty list; otherwise the list has exactly one entry per array index,
     * and an element JsonUtils cannot read becomes an unset model through parseApp.
     */
    public static List<AppModel> parseApps(JSONArray response) {
        List<AppModel> list;
        if (response == null)
            list = new ArrayList<>();
        else {
            list = new ArrayList<>();
            for (int i = 0; i < response.length(); i++) {
                list.add(parseApp(JsonUtils.getJSONObjectFromArray(i, response)));
            }
        }
        return list;
    }
}
