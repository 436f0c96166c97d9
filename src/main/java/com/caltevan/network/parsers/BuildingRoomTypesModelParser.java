/*
 * Maps one room type object from the server's JSON onto a BuildingRoomTypeModel, filling the item
 * the caller passes in or a fresh one when that item is null.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.BuildingRoomTypeModel;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class BuildingRoomTypesModelParser extends BaseAbstractParser<BuildingRoomTypeModel> {

    private static final String PARAM_ICON = "icon";
    private static final String PARAM_QUICK_BOOKING_URL = "quick_booking_url";

    @Override
    public BuildingRoomTypeModel parseObject(JSONObject jsonObject, BuildingRoomTypeModel item) {
        // A null object gives null even when an item is passed, so that item is then neither
        // filled nor returned.
        if (jsonObject == null) {
            return null;
        }
        if (item == null) {
            item = new BuildingRoomTypeModel();
        }
        item.setId(JsonUtils.getInt(jsonObject, ID));
        item.setDescription(JsonUtils.getString(jsonObject, DESCRIPTION));
        item.setIcon(JsonUtils.getString(jsonObject, PARAM_ICON));
        item.setQuickBookingUrl(JsonUtils.getString(jsonObject, PARAM_QUICK_BOOKING_URL));
        return item;
    }
}
