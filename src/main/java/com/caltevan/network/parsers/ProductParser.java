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

    /**
     * Always parses into a fresh model, because null is passed as the target.
     */
    public static ProductModel parseProduct(JSONObject json) {
        return new ProductParser().parseObject(json, null);
    }

    @Override
    public ProductModel parseObject(JSONObject json, ProductModel items) {
        ProductModel parsedItems = null;
        if (json != null) {
            parsedItems = (items == null ? new ProductModel() : items);
            parsedItems.setId(JsonUtils.getInt(json, "id"));
            parsedItems.setDescription(JsonUtils.getString(json, "description"));
            parsedItems.setBase_price(JsonUtils.getDouble(json, PARAM_BASE_PRICE));
            parsedItems.setUnit_price(JsonUtils.getString(json, PARAM_UNIT_PRICE));
            parsedItems.setStart_date(JsonUtils.getString(json, "start_date"));
            parsedItems.setEnd_date(JsonUtils.getString(json, "end_date"));
            // The room may be null, because RoomParser.parseRoom returns null for a missing
            // object.
            parsedItems.setRoom(RoomParser.parseRoom(JsonUtils.getJsonObject(json, PARAM_ROOM)));
            parsedItems.setCollectionMethod(JsonUtils.getString(json, PARAM_COLLECTION_METHOD));

            parsedItems.setLeasing_sets(parseRentAndLeasing(JsonUtils.getJsonArray(json, "leasing_sets")));
            // The single rent set is wrapped in a list
            List<RentAndLeasingSets> rentSetses = new ArrayList<RentAndLeasingSets>();
            // The rent set list holds zero or one element. A missing "rent_set" gives an empty
            // list, not null.
            RentAndLeasingSets rent = parseRentAndLeasingObject(JsonUtils.getJsonObject(json, "rent_set"));
            if (rent != null) {
                rentSetses.add(rent);
            }
            parsedItems.setRent_sets(rentSetses);
        }
        return parsedItems;
    }

    /**
     * Never returns null. Null elements are skipped, so the result can be shorter than the array.
     */
    public static List<RentAndLeasingSets> parseRentAndLeasing(JSONArray jsonArray) {
        List<RentAndLeasingSets> items = new ArrayList<RentAndLeasingSets>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                RentAndLeasingSets item = parseRentAndLeasingObject(JsonUtils.getJSONObjectFromArray(i, jsonArray));
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    public static RentAndLeasingSets parseRentAndLeasingObject(JSONObject json) {
        RentAndLeasingSets items = null;
        if (json != null) {
            items = new RentAndLeasingSets();
            items.setId(JsonUtils.getInt(json, "id"));
            items.setAmount(JsonUtils.getInt(json, "amount"));
            // Both prices are kept as strings here, while the product's base_price is read as a
            // double.
            items.setUnit_price(JsonUtils.getString(json, PARAM_UNIT_PRICE));
            items.setBase_price(JsonUtils.getString(json, PARAM_BASE_PRICE));
        }
        return items;
    }

}
