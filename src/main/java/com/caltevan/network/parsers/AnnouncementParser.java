/*
 * Turns server JSON into AnnouncementModel objects. parseAnnouncements walks the array by index,
 * passes each element to parseAnnouncement and keeps the non-null results in array order. Keys
 * such as ID and PARAM_TITLE are inherited through BaseParser, so a key name change belongs there
 * rather than here.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.AnnouncementModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncementParser extends BaseParser {

    /**
     * Never returns null: a null array gives an empty list. Null entries are skipped.
     */
    public static List<AnnouncementModel> parseAnnouncements(JSONArray array) {
        List<AnnouncementModel> announcements = new ArrayList<AnnouncementModel>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // If JsonUtils yields null for an element, parseAnnouncement returns null and that
                // element is dropped instead of failing the whole list.
                AnnouncementModel model = parseAnnouncement(JsonUtils.getJSONObjectFromArray(i, array));
                if (model != null) {
                    announcements.add(model);
                }
            }
        }
        return announcements;
    }

    /**
     * Returns null for a null object.
     */
    public static AnnouncementModel parseAnnouncement(JSONObject jObj) {
        AnnouncementModel model = null;
        if (jObj != null) {
            model = new AnnouncementModel();
            // Each field is read through JsonUtils, so whatever it returns for a missing key is
            // what the model stores.
            model.setId(JsonUtils.getInt(jObj, ID));
            model.setTitle(JsonUtils.getString(jObj, PARAM_TITLE));
            model.setDescription(JsonUtils.getString(jObj, DESCRIPTION));
            model.setCreation_date(JsonUtils.getString(jObj, CREATION_DATE));
        }
        return model;
    }
}
