/*
 * Turns a JSON array of building tags into BuildingTag models: parseArray walks the array by index
 * and hands each entry to parseObject, which copies the id, the name and both icon URLs into a new
 * tag. Each call builds new objects, and no state is kept between calls.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.BuildingTag;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuildingTagParser extends BaseParser {

    private static final String PARAM_ICON = "icon";
    private static final String PARAM_ICON_WITH_BG = "icon_with_bg";

    /**
     * Never returns null: a null array gives an empty list. Null entries are skipped.
     */
    public static List<BuildingTag> parseArray(JSONArray array) {
        List<BuildingTag> tags = new ArrayList<BuildingTag>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // parseObject returns null only for a null entry, and the check below drops it, so
                // the list can be shorter than the array and its positions need not match the
                // array's indexes.
                BuildingTag tag = parseObject(JsonUtils.getJSONObjectFromArray(i, array));
                if (tag != null) {
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    /**
     * Returns null for a null object.
     */
    public static BuildingTag parseObject(JSONObject jObj) {
        BuildingTag tag = null;
        if (jObj != null) {
            tag = new BuildingTag();
            tag.setId(JsonUtils.getInt(jObj, ID));
            tag.setName(JsonUtils.getString(jObj, NAME));
            tag.setIcon(JsonUtils.getString(jObj, PARAM_ICON));
            tag.setIconWithBg(JsonUtils.getString(jObj, PARAM_ICON_WITH_BG));
        }
        return tag;
    }
}
