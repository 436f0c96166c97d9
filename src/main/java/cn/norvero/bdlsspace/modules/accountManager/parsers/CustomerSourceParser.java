/*
 * Parses the list wrapper found under a customer's source key. object, url and has_more are
 * copied, and the data array becomes a list of BankCard models via BankCardParser.
 */
package cn.norvero.bdlsspace.modules.accountManager.parsers;

import cn.norvero.bdlsspace.modules.accountManager.models.CustomerSource;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerSourceParser extends BaseParser {

    public static ArrayList<CustomerSource> parseArray(JSONArray jArray) {
        ArrayList<CustomerSource> list = new ArrayList<>();
        // A null array gives an empty list, with any null element kept.
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = JsonUtils.getJSONObjectFromArray(i, jArray);
                CustomerSource item = parseObject(jObj, null);
                list.add(item);
            }
        }
        return list;
    }

    public static CustomerSource parseObject(JSONObject jObject, CustomerSource item) {
        if (jObject != null) {
            if (item == null) {
                item = new CustomerSource();
            }
            item.setObject(JsonUtils.getString(jObject, "object"));
            item.setUrl(JsonUtils.getString(jObject, "url"));
            item.setHas_more(JsonUtils.getBoolean(jObject, "has_more"));
            // A null data array still passes an empty, non-null card list to setData, because
            // parseArray always returns a list.
            item.setData(BankCardParser.parseArray(JsonUtils.getJsonArray(jObject, "data")));
        }
        return item;
    }
}
