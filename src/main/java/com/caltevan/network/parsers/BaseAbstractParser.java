package com.caltevan.network.parsers;

import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser of one model type. Subclasses fill in parseObject; parseArray runs it over every element.
 */
public abstract class BaseAbstractParser<T> extends BaseParser {

    /**
     * Fills item from the object, or a new model when item is null.
     */
    public abstract T parseObject(JSONObject jsonObject, T item);

    /**
     * Never returns null. Elements that parse to null are left out.
     */
    public List<T> parseArray(JSONArray array) {
        List<T> items = new ArrayList<T>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                T item = parseObject(JsonUtils.getJSONObjectFromArray(i, array), null);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }
}
