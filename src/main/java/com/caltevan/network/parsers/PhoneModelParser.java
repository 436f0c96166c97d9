/*
 * Maps one phone entry (id and number) from JSON onto a PhoneModel, filling the caller's item when
 * one is given and creating one when it is null; a null object gives null.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.PhoneModel;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class PhoneModelParser extends BaseAbstractParser<PhoneModel> {

    @Override
    public PhoneModel parseObject(JSONObject jsonObject, PhoneModel item) {
        if (jsonObject == null) {
            return null;
        }
        if (item == null) {
            item = new PhoneModel();
        }
        item.setId(JsonUtils.getInt(jsonObject, ID));
        item.setPhone(JsonUtils.getString(jsonObject, PHONE));
        return item;
    }
}
