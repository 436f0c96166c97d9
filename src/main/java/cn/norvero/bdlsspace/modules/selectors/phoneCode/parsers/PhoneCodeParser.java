/*
 * Turns phone-code JSON from the server into PhoneCode objects by reading the id, name and code
 * keys. parseArray sends each array element through parseObject, so both methods use the same
 * field mapping.
 */
package cn.norvero.bdlsspace.modules.selectors.phoneCode.parsers;

import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneCodeParser extends BaseParser {

    /**
     * A null array gives an empty list rather than null, and each index becomes one item in array
     * order.
     */
    public static List<PhoneCode> parseArray(JSONArray jsonArray) {
        List<PhoneCode> items = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                items.add(parseObject(JsonUtils.getJSONObjectFromArray(i, jsonArray)));
            }
        }
        return items;
    }

    /**
     * A null object still yields a PhoneCode, only with none of its fields set.
     */
    public static PhoneCode parseObject(JSONObject jsonObject) {
        PhoneCode item = new PhoneCode();
        if (jsonObject != null) {
            item.setId(JsonUtils.getInt(jsonObject, "id"));
            item.setName(JsonUtils.getString(jsonObject, "name"));
            item.setCode(JsonUtils.getString(jsonObject, "code"));
        }
        return item;
    }
}
