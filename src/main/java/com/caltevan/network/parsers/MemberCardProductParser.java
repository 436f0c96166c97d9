/*
 * Maps one member card product from JSON onto a MemberCardProductModel, filling the caller's item
 * or a new one with the id, card name and image, minimum price, minimum unit price and order URL.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.MemberCardProductModel;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class MemberCardProductParser extends BaseAbstractParser<MemberCardProductModel> {

    @Override
    public MemberCardProductModel parseObject(JSONObject jsonObject, MemberCardProductModel item) {
        if (jsonObject == null) {
            return null;
        }
        if (item == null) {
            item = new MemberCardProductModel();
        }
        item.setId(JsonUtils.getInt(jsonObject, ID));
        item.setCardName(JsonUtils.getString(jsonObject, CARD_NAME));
        item.setCardImage(JsonUtils.getString(jsonObject, CARD_IMAGE));
        // The minimum price is read as a double, while the minimum unit price stays a string
        // holding whatever text the server sent.
        item.setMinPrice(JsonUtils.getDouble(jsonObject, MIN_PRICE));
        item.setMinUnitPrice(JsonUtils.getString(jsonObject, MIN_UNIT_PRICE));
        item.setOrder_url(JsonUtils.getString(jsonObject, ORDER_URL));
        return item;
    }
}
