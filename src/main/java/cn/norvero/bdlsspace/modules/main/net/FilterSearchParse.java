/*
 * Turns JSON arrays of filter tags from the server into lists of MutiTagModel. Each of the two
 * public entry points loops over its array and hands each element to a private parser. The room
 * tag parser tries several key names for the selected icon and for the display name. The property
 * parser reads a fixed set of keys.
 */
package cn.norvero.bdlsspace.modules.main.net;

import android.text.TextUtils;

import cn.norvero.bdlsspace.modules.main.model.MutiTagModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterSearchParse extends BaseParser {
    public static List<MutiTagModel> parseRoomTagModelArray(JSONArray jsonArray) {
        List<MutiTagModel> roomTagList = new ArrayList<MutiTagModel>();
        // A null array gives an empty list rather than null, so callers can loop over the result
        // directly.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JsonUtils.getJSONObjectFromArray(i, jsonArray);
                // If an element comes back null, an empty model is still added, so the list keeps
                // one entry per array position.
                roomTagList.add(parseRoomTagModel(jsonObject));
            }
        }
        return roomTagList;
    }

    private static MutiTagModel parseRoomTagModel(JSONObject jsonObject) {
        MutiTagModel model = new MutiTagModel();
        if (jsonObject != null) {
            model.setId(JsonUtils.getInt(jsonObject, "id"));
            model.setName(JsonUtils.getString(jsonObject, "tag_name"));
            model.setKey(JsonUtils.getString(jsonObject, "tag_key"));
            model.setIcon(JsonUtils.getString(jsonObject, "icon"));
            // Selected icon keys are tried in the order icon_with_bg, icon_selected,
            // selected_icon, and the first one present wins. If none is present, the selected icon
            // is not set.
            if (jsonObject.has("icon_with_bg")) {
                model.setIconSelected(JsonUtils.getString(jsonObject, "icon_with_bg"));
            } else if (jsonObject.has("icon_selected")) {
                model.setIconSelected(JsonUtils.getString(jsonObject, "icon_selected"));
            } else if (jsonObject.has("selected_icon")) {
                model.setIconSelected(JsonUtils.getString(jsonObject, "selected_icon"));
            }

            // When tag_name gives an empty name, description is tried, and then name. Each later
            // key is read only when the earlier one is empty.
            if (TextUtils.isEmpty(model.getName())) {
                String name = JsonUtils.getString(jsonObject, "description");
                if (StringUtil.isEmpty(name)) {
                    model.setName(JsonUtils.getString(jsonObject, "name"));
                } else {
                    model.setName(name);
                }
            }
        }
        return model;
    }

    public static List<MutiTagModel> parsePropertyeModelArray(JSONArray jsonArray) {
        List<MutiTagModel> tagModelList = new ArrayList<MutiTagModel>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JsonUtils.getJSONObjectFromArray(i, jsonArray);
                tagModelList.add(parsePropertyTagModel(jsonObject));
            }
        }
        return tagModelList;
    }

    private static MutiTagModel parsePropertyTagModel(JSONObject jsonObject) {
        MutiTagModel model = new MutiTagModel();
        if (jsonObject != null) {
            model.setId(JsonUtils.getInt(jsonObject, "id"));
            // Property types use other keys. Here the server's name field becomes the key, while
            // the room tag parser uses name only as its last fallback for the display name.
            model.setName(JsonUtils.getString(jsonObject, "description"));
            model.setKey(JsonUtils.getString(jsonObject, "name"));
            model.setIcon(JsonUtils.getString(jsonObject, "application_icon"));
            model.setIconSelected(JsonUtils.getString(jsonObject, "application_selected_icon"));
        }
        return model;
    }


}
