package com.caltevan.network.parsers;

import com.caltevan.models.UserAccountModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The customer-service staff of a building, each read as a basic user account.
 */
public class CustomerServiceUserParser extends BaseParser {

    /**
     * Never returns null: a null array gives an empty list. Null entries are skipped.
     */
    public static List<UserAccountModel> parseArray(JSONArray array) {
        List<UserAccountModel> users = new ArrayList<UserAccountModel>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                UserAccountModel user = UserAccountParser.parseUserBasicAccount(JsonUtils.getJSONObjectFromArray(i, array));
                if (user != null) {
                    users.add(user);
                }
            }
        }
        return users;
    }
}
