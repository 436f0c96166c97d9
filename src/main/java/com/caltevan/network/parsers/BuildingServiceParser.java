/*
 * Maps one building service object (id, name and icon) from JSON onto a BuildingServiceModel,
 * reusing the caller's item when one is given and creating one otherwise.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.BuildingServiceModel;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class BuildingServiceParser extends BaseAbstractParser<BuildingServiceModel> {

    private static final String PARAM_ICON = "icon";

    @Override
    public BuildingServiceModel parseObject(JSONObject jsonObject, BuildingServiceModel item) {
        if (jsonObject == null) {
            return null;
        }
        // Passing an existing item overwrites its id, name and icon in place and returns that same
        // instance.
        if (item == null) {
            item = new BuildingServiceModel();
        }
        item.setId(JsonUtils.getInt(jsonObject, ID));
        item.setName(JsonUtils.getString(jsonObject, NAME));
        item.setIcon(JsonUtils.getString(jsonObject, PARAM_ICON));
        return item;
    }
}
