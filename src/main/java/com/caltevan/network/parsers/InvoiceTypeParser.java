/*
 * Converts a JSON array of invoice types into InvoiceTypeModel objects with an id and a name; the
 * list method loops over the array by index and the single-object method does the field copy.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.InvoiceTypeModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceTypeParser extends BaseParser {

    /**
     * Never returns null: a null array gives an empty list. Null entries are skipped.
     */
    public static List<InvoiceTypeModel> parseInvoiceTypes(JSONArray array) {
        List<InvoiceTypeModel> types = new ArrayList<InvoiceTypeModel>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // parseInvoiceType returns null only for a null object; such entries are skipped,
                // so the result holds no nulls and may be shorter than the array.
                InvoiceTypeModel model = parseInvoiceType(JsonUtils.getJSONObjectFromArray(i, array));
                if (model != null) {
                    types.add(model);
                }
            }
        }
        return types;
    }

    /**
     * Returns null for a null object.
     */
    public static InvoiceTypeModel parseInvoiceType(JSONObject jObj) {
        InvoiceTypeModel model = null;
        if (jObj != null) {
            model = new InvoiceTypeModel();
            model.setId(JsonUtils.getInt(jObj, ID));
            model.setName(JsonUtils.getString(jObj, NAME));
        }
        return model;
    }
}
