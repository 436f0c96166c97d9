/*
 * Builds a Customer model from server JSON, including its payment source. parseObject reads the
 * scalar fields, then passes the nested source object to CustomerSourceParser, which parses its
 * card list with BankCardParser. One call therefore yields the Customer, its CustomerSource and
 * the cards. parseArray applies the same path to each element of an array.
 */
package cn.norvero.bdlsspace.modules.accountManager.parsers;

import cn.norvero.bdlsspace.modules.accountManager.models.Customer;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerParser extends BaseParser {

    public static ArrayList<Customer> parseArray(JSONArray jArray) {
        ArrayList<Customer> list = new ArrayList<>();
        // A null array gives an empty list. Null elements are kept as null entries.
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = JsonUtils.getJSONObjectFromArray(i, jArray);
                Customer item = parseObject(jObj, null);
                list.add(item);
            }
        }
        return list;
    }

    public static Customer parseObject(JSONObject jObject, Customer item) {
        if (jObject != null) {
            if (item == null) {
                item = new Customer();
            }
            item.setId(JsonUtils.getString(jObject, "id"));
            item.setObject(JsonUtils.getString(jObject, "object"));
            item.setCreated(JsonUtils.getLong(jObject, "created"));
            item.setLiveMode(JsonUtils.getBoolean(jObject, "livemode"));
            item.setApp(JsonUtils.getString(jObject, "app"));
            item.setName(JsonUtils.getString(jObject, "name"));
            item.setEmail(JsonUtils.getString(jObject, "email"));
            item.setCurrency(JsonUtils.getString(jObject, "currency"));
            item.setDescription(JsonUtils.getString(jObject, "description"));
            // metadata is stored as a raw string and is not parsed further.
            item.setMetadata(JsonUtils.getString(jObject, "metadata"));
            // The singular "source" key feeds setSources. When the helper gives a null object, the
            // nested parser returns null and sources is set to null.
            item.setSources(CustomerSourceParser.parseObject(JsonUtils.getJsonObject(jObject, "source"), null));
            item.setDefault_source(JsonUtils.getString(jObject, "default_source"));
        }
        return item;
    }
}
