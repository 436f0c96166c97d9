/*
 * Turns a JSON array of rooms the user has used into UsedRoomModel objects; parseUsedRooms walks
 * the array by index and parseUsedRoom copies eight string fields from each entry into a new
 * model, among them the room and building names, address, dates, attachment, the user's role and a
 * URL.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.UsedRoomModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsedRoomsParser extends BaseParser {

    /**
     * Never returns null: a null array gives an empty list. Null entries are skipped.
     */
    public static List<UsedRoomModel> parseUsedRooms(JSONArray array) {
        List<UsedRoomModel> rooms = new ArrayList<UsedRoomModel>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // A null room comes only from a null entry and is skipped, so the returned list
                // holds no nulls and its positions may differ from the array's.
                UsedRoomModel room = parseUsedRoom(JsonUtils.getJSONObjectFromArray(i, array));
                if (room != null) {
                    rooms.add(room);
                }
            }
        }
        return rooms;
    }

    /**
     * Returns null for a null object.
     */
    public static UsedRoomModel parseUsedRoom(JSONObject json) {
        UsedRoomModel room = null;
        if (json != null) {
            room = new UsedRoomModel();
            room.setRoomName(JsonUtils.getString(json, ROOMNAME));
            room.setBuildingName(JsonUtils.getString(json, BUILDING_NAME));
            room.setAddress(JsonUtils.getString(json, ADDRESS));
            room.setStartDate(JsonUtils.getString(json, START_DATE));
            room.setDate(JsonUtils.getString(json, DATE));
            room.setAttachment(JsonUtils.getString(json, ATTACHMENT));
            room.setUserRole(JsonUtils.getString(json, USER_ROLE));
            room.setUrl(JsonUtils.getString(json, URL));
        }
        return room;
    }
}
