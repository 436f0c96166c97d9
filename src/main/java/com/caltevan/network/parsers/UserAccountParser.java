/*
 * Reads the basic account fields id, name, phone and email from JSON into a new UserAccountModel.
 * A null object gives null rather than an empty model.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.UserAccountModel;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class UserAccountParser extends BaseParser {

    public static UserAccountModel parseUserBasicAccount(JSONObject json) {
        UserAccountModel item = null;
        if (json != null) {
            item = new UserAccountModel();
            item.setId(JsonUtils.getInt(json, "id"));
            item.setName(JsonUtils.getString(json, "name"));
            item.setPhone(JsonUtils.getString(json, "phone"));
            item.setEmail(JsonUtils.getString(json, "email"));
        }
        return item;
    }

}
