/*
 * Reads the order-evaluation payload into one new OrderEvaluateModel: bean count, order number,
 * preview, name, type, date range, city, building, discount price and the evaluation URL. The
 * object is read flat, with no nested arrays or objects handed to other parsers.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.OrderEvaluateModel;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class OrdersEvaluateParser extends BaseParser {

    private static final String PARAM_BEAN = "bean";
    private static final String PARAM_ORDER_NUMBER = "order_number";
    private static final String PARAM_DISCOUNT_PRICE = "discount_price";
    private static final String PARAM_EVALUATION_URL = "evaluation_url";

    /**
     * Returns null for a null object. With nothing to evaluate the server sends no order number,
     * so the model's order number is empty.
     */
    public static OrderEvaluateModel parseOrderEvaluate(JSONObject json) {
        OrderEvaluateModel model = null;
        if (json != null) {
            model = new OrderEvaluateModel();
            // Only the bean count and the discount price are read as numbers; the start and end
            // dates stay the strings the server sent, so any date parsing is left to code that
            // uses the model.
            model.setBean(JsonUtils.getInt(json, PARAM_BEAN));
            model.setOrderNumber(JsonUtils.getString(json, PARAM_ORDER_NUMBER));
            model.setPreview(JsonUtils.getString(json, PREVIEW));
            model.setName(JsonUtils.getString(json, NAME));
            model.setType(JsonUtils.getString(json, TYPE));
            model.setStartDate(JsonUtils.getString(json, START_DATE));
            model.setEndDate(JsonUtils.getString(json, END_DATE));
            model.setCity(JsonUtils.getString(json, CITY));
            model.setBuilding(JsonUtils.getString(json, BUILDING));
            model.setDiscountPrice(JsonUtils.getDouble(json, PARAM_DISCOUNT_PRICE));
            model.setEvaluationUrl(JsonUtils.getString(json, PARAM_EVALUATION_URL));
        }
        return model;
    }
}
