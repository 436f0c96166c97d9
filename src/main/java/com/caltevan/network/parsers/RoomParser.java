/*
 * Maps room JSON into a RoomModel, handing the nested city, building and floor objects to
 * LocationsParser and the attachment array to AttachmentParser. ProductParser calls parseRoom for
 * a product's room, and parseRooms applies it to each element of an array.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.RoomModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomParser extends BaseParser {

    private static final String PARAM_NUMBER = "number";
    private static final String PARAM_AREA = "area";
    private static final String PARAM_ALLOWED_PEOPLE = "allowed_people";
    private static final String PARAM_ATTACHMENTS = "attachment";

    public static List<RoomModel> parseRooms(JSONArray jsonArray) {
        List<RoomModel> items = new ArrayList<RoomModel>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Results are not null-checked, so an element for which parseRoom returns null is
                // added as null. The list size matches the array length, but entries may be null.
                items.add(parseRoom(JsonUtils.getJSONObjectFromArray(i, jsonArray)));
            }
        }
        return items;
    }

    public static RoomModel parseRoom(JSONObject json) {
        RoomModel room = null;
        // A null object gives null rather than an empty RoomModel; ProductParser stores that value
        // as the product's room as is.
        if (json != null) {
            room = new RoomModel();
            room.setId(JsonUtils.getInt(json, "id"));
            room.setName(JsonUtils.getString(json, "name"));
            room.setDescription(JsonUtils.getString(json, "description"));
            room.setCity(LocationsParser.parseCity(JsonUtils.getJsonObject(json, "city")));
            room.setBuilding(LocationsParser.parseBuilding(JsonUtils.getJsonObject(json, "building")));
            room.setFloor(LocationsParser.parseFloor(JsonUtils.getJsonObject(json, "floor")));
            room.setNumber(JsonUtils.getString(json, PARAM_NUMBER));
            room.setArea(JsonUtils.getInt(json, PARAM_AREA));
            room.setAllowed_people(JsonUtils.getInt(json, PARAM_ALLOWED_PEOPLE));
            // The key read is the singular "attachment", and its value is taken as an array.
            room.setAttachments(AttachmentParser.parseAttachmentList(JsonUtils.getJsonArray(json, PARAM_ATTACHMENTS)));
            // The JSON keys start_date and end_date fill the room's start and end time fields.
            room.setStart_time(JsonUtils.getString(json, "start_date"));
            room.setEnd_time(JsonUtils.getString(json, "end_date"));
            room.setType(JsonUtils.getString(json,"type"));
            room.setRentType(JsonUtils.getString(json,"rent_type"));
            room.setTypeDescription(JsonUtils.getString(json,"type_description"));
            room.setTypeTagDescription(JsonUtils.getString(json,"type_tag_description"));
        }
        return room;
    }

}
