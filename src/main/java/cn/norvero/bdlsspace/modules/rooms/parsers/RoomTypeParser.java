/*
 * Turns room-type JSON into RoomTypeModel objects with id, name, description and icon. parseArray
 * runs parseObject on each element, giving each a fresh model, and collects the results in an
 * ArrayList.
 */
package cn.norvero.bdlsspace.modules.rooms.parsers;

import cn.norvero.bdlsspace.modules.rooms.models.RoomTypeModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomTypeParser extends BaseParser {

    /**
     * Fills the given item, or a new one when item is null. A null jsonObject returns item
     * unchanged, so parseObject(null, null) is null.
     */
    public static RoomTypeModel parseObject(JSONObject jsonObject, RoomTypeModel item) {
        if (jsonObject != null) {
            if (item == null) item = new RoomTypeModel();
            item.setId(JsonUtils.getInt(jsonObject, "id"));
            item.setName(JsonUtils.getString(jsonObject, "name"));
            item.setDescription(JsonUtils.getString(jsonObject, "description"));
            item.setIcon(JsonUtils.getString(jsonObject, "icon"));
        }
        return item;
    }

    public static ArrayList<RoomTypeModel> parseArray(JSONArray jsonArray) {
        // A null array gives an empty list rather than null.
        ArrayList<RoomTypeModel> items = new ArrayList<>();
        RoomTypeModel item;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A null element from the helper would add a null entry.
                item = parseObject(JsonUtils.getJSONObjectFromArray(i, jsonArray), null);
                items.add(item);
            }
        }
        return items;
    }
}
