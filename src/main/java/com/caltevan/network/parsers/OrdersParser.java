/*
 * Turns order JSON into OrderModel objects, either one at a time or from an array. parseOrders
 * walks the array and passes each element to parseOrder, keeping only non-null results. parseOrder
 * copies the flat fields through JsonUtils. The nested product comes as text, which ProductParser
 * parses; if that fails, a blank ProductModel is used instead, so a parsed order always carries a
 * product object.
 */
package com.caltevan.network.parsers;

import android.text.TextUtils;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.models.OrderModel;
import com.caltevan.models.ProductModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public class OrdersParser extends BaseParser {

    private static final String PARAM_PRODUCT_INF0 = "product";
    private static final String PARAM_ORDER_NUMBER = "order_number";
    private static final String PARAM_PRODUCT = "product";
    private static final String PARAM_PRICE = "price";
    private static final String PARAM_PAYMENT_DATE = "payment_date";
    private static final String PARAM_CANCELLED_DATE = "cancelled_date";
    private static final String PARAM_APPOINTED = "appointed";
    private static final String PARAM_LOCATION = "location";
    private static final String PARAM_DISCOUNT_PRICE = "discount_price";

    /**
     * Returns null only when json is null; otherwise a new OrderModel is filled field by field.
     * The product is read as a string rather than a JSON object, so it must first become a
     * JSONObject before ProductParser can read it.
     */
    public static OrderModel parseOrder(JSONObject json) {
        OrderModel order = null;
        if (json != null) {
            order = new OrderModel();
            order.setId(JsonUtils.getInt(json, "id"));
            order.setOrder_number(JsonUtils.getString(json, PARAM_ORDER_NUMBER));

            // The product arrives as a JSON string that has to be parsed separately
            String product_info = JsonUtils.getString(json, PARAM_PRODUCT);
            // TextUtils.isEmpty is true for both null and empty text, and either case stores a
            // blank ProductModel instead of leaving the product unset.
            if (TextUtils.isEmpty(product_info)) {
                order.setProduct(new ProductModel());
            } else {
                try {
                    order.setProduct(ProductParser.parseProduct(JSONObjectInstrumentation.init(product_info)));
                } catch (JSONException e) {
                    order.setProduct(new ProductModel());
                }
            }
            order.setStart_date(JsonUtils.getString(json, "start_date"));
            order.setEnd_date(JsonUtils.getString(json, "end_date"));
            order.setPrice(JsonUtils.getDouble(json, PARAM_PRICE));
            order.setStatus(JsonUtils.getString(json, "status"));
            order.setPayment_date(JsonUtils.getString(json, PARAM_PAYMENT_DATE));
            order.setCancelled_date(JsonUtils.getString(json, PARAM_CANCELLED_DATE));
            order.setCreation_date(JsonUtils.getString(json, "creation_date"));
            order.setAppointed(JsonUtils.getInt(json, PARAM_APPOINTED));
            order.setLocation(JsonUtils.getString(json, PARAM_LOCATION));
            order.setDiscount_price(JsonUtils.getDouble(json, PARAM_DISCOUNT_PRICE));
        }
        return order;
    }

    public static List<OrderModel> parseOrders(JSONArray jsonArray) {
        List<OrderModel> items = new ArrayList<OrderModel>();
        if (jsonArray != null) {
            // An element that leads parseOrder to return null is skipped. For example, a 3-element
            // array where one element yields null gives a list of 2 orders, so list positions need
            // not match array positions.
            for (int i = 0; i < jsonArray.length(); i++) {
                OrderModel item = parseOrder(JsonUtils.getJSONObjectFromArray(i, jsonArray));
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

}
