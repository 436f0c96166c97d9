/*
 * Reads product JSON into a ProductModel, including its room and its rent and leasing sets.
 * parseObject does the work, and the static parseProduct calls it on a fresh parser with no target
 * model. The room is handed to RoomParser. Both the "leasing_sets" array and the single "rent_set"
 * object go through parseRentAndLeasingObject, so both lists hold the same RentAndLeasingSets
 * type.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.ProductModel;
import com.caltevan.models.RentAndLeasingSets;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductParser extends BaseAbstractParser<ProductModel> {

    private static final String PARAM_BASE_PRICE = "base_price";
    private static final String PARAM_UNIT_PRICE = "unit_price";
    private static final String PARAM_ROOM = "room";
    private static final String PARAM_COLLECTION_METHOD = "collection_method";

    public static ProductModel parseProduct(JSONObject json) {
        return new ProductParser().parseObject(json, null);
    }

    @Override
    public ProductModel parseObject(JSONObject json, ProductModel item) {
        ProductModel product = null;
        if (json != null) {
            product = (item == null ? new ProductModel() : item);
            product.setId(JsonUtils.getInt(json, "id"));
            product.setDescription(JsonUtils.getString(json, "description"));
            product.setBase_price(JsonUtils.getDouble(json, PARAM_BASE_PRICE));
            // unit_price is stored as a string here, while base_price is read as a double.
            product.setUnit_price(JsonUtils.getString(json, PARAM_UNIT_PRICE));
            product.setStart_date(JsonUtils.getString(json, "start_date"));
            product.setEnd_date(JsonUtils.getString(json, "end_date"));
            // The room can end up null, since RoomParser.parseRoom returns null for a null object.
            product.setRoom(RoomParser.parseRoom(JsonUtils.getJsonObject(json, PARAM_ROOM)));
            product.setCollectionMethod(JsonUtils.getString(json, PARAM_COLLECTION_METHOD));

            product.setLeasing_sets(parseRentAndLeasing(JsonUtils.getJsonArray(json, "leasing_sets")));
            // The single rent set is wrapped in a list
            List<RentAndLeasingSets> rentSetses = new ArrayList<RentAndLeasingSets>();
            // If parseRentAndLeasingObject returns null the list stays empty; otherwise it holds
            // exactly one entry. Either way the product gets a non-null list.
            RentAndLeasingSets rent = parseRentAndLeasingObject(JsonUtils.getJsonObject(json, "rent_set"));
            if (rent != null) {
                rentSetses.add(rent);
            }
            product.setRent_sets(rentSetses);
        }
        return product;
    }

    public static List<RentAndLeasingSets> parseRentAndLeasing(JSONArray jsonArray) {
        List<RentAndLeasingSets> items = new ArrayList<RentAndLeasingSets>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements for which parseRentAndLeasingObject returns null are left out, so the
                // result can be shorter than the array but never null.
                RentAndLeasingSets item = parseRentAndLeasingObject(JsonUtils.getJSONObjectFromArray(i, jsonArray));
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    public static RentAndLeasingSets parseRentAndLeasingObject(JSONObject json) {
        RentAndLeasingSets rentSet = null;
        if (json != null) {
            rentSet = new RentAndLeasingSets();
            rentSet.setId(JsonUtils.getInt(json, "id"));
            rentSet.setAmount(JsonUtils.getInt(json, "amount"));
            // Inside a rent or leasing set, both prices are kept as strings, unlike the product's
            // double base_price.
            rentSet.setUnit_price(JsonUtils.getString(json, PARAM_UNIT_PRICE));
            rentSet.setBase_price(JsonUtils.getString(json, PARAM_BASE_PRICE));
        }
        return rentSet;
    }

}
