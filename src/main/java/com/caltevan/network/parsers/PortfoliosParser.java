/*
 * Builds PortfolioModel lists from a JSON array, one model per element, via
 * getParsedPortfolioModel. Neither method returns null: a null array gives an empty list, and a
 * null element gives a default PortfolioModel.
 */
package com.caltevan.network.parsers;

import com.caltevan.akario.controller.contentdata.ContentDataController;
import com.caltevan.models.PortfolioModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortfoliosParser extends BaseParser {

    public static List<PortfolioModel> getParsedPortfoliosList(JSONArray jsonArray) {

        List<PortfolioModel> items;
        if (jsonArray == null) {
            items = new ArrayList<>();
        } else {
            items = new ArrayList<>();
            // No element is dropped, so the list size always equals jsonArray.length() and index i
            // in the list matches index i in the array.
            for (int i = 0; i < jsonArray.length(); i++) {
                items.add(getParsedPortfolioModel(JsonUtils.
                        getJSONObjectFromArray(i, jsonArray)));
            }
        }

        return items;
    }

    public static PortfolioModel getParsedPortfolioModel(JSONObject json) {
        PortfolioModel item;
        if (json == null)
            item = new PortfolioModel();

        else {
            int id = JsonUtils.getInt(json, "id");
            String content = JsonUtils.getString(json, "content");

            // The "content" string is wrapped by ContentDataController.createContentData with its
            // other two arguments null. The remaining values map onto the constructor parameters
            // in this order.
            item = new PortfolioModel(id,
                    ContentDataController.createContentData(content, null, null),
                    JsonUtils.getString(json, "attachment_type"),
                    JsonUtils.getString(json, "filename"),
                    JsonUtils.getString(json, "preview"),
                    JsonUtils.getInt(json, "size"));
        }

        return item;
    }
}
