/*
 * Turns card JSON from the server into BankCard models. parseArray walks an array and hands each
 * element to parseObject, which copies eight fields by key. CustomerSourceParser reuses it for the
 * card list inside a customer's source.
 */
package cn.norvero.bdlsspace.modules.accountManager.parsers;

import cn.norvero.bdlsspace.modules.accountManager.models.BankCard;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankCardParser extends BaseParser {

    public static ArrayList<BankCard> parseArray(JSONArray jArray) {
        ArrayList<BankCard> list = new ArrayList<>();
        // A null array yields an empty list, not null. An element the helper returns as null stays
        // in the list as a null entry, because parseObject returns null for it.
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = JsonUtils.getJSONObjectFromArray(i, jArray);
                BankCard item = parseObject(jObj, null);
                list.add(item);
            }
        }
        return list;
    }

    public static BankCard parseObject(JSONObject jObject, BankCard item) {
        if (jObject != null) {
            // Passing an existing card refills it in place. With a null jObject, the given item,
            // possibly null, comes back unchanged.
            if (item == null) {
                item = new BankCard();
            }
            item.setId(JsonUtils.getString(jObject, "id"));
            item.setObject(JsonUtils.getString(jObject, "object"));
            item.setCreated(JsonUtils.getLong(jObject, "created"));
            item.setLast4(JsonUtils.getString(jObject, "last4"));
            item.setFunding(JsonUtils.getString(jObject, "funding"));
            item.setBrand(JsonUtils.getString(jObject, "brand"));
            item.setBank(JsonUtils.getString(jObject, "bank"));
            item.setCustomer(JsonUtils.getString(jObject, "customer"));
        }
        return item;
    }
}
