package com.caltevan.network.parsers;

import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class ResetPasswordParser extends BaseParser {

    private static final String PARAM_TOKEN = "token";

    /**
     * The token the verified code gives for setting a new password; empty when there is none.
     */
    public static String getToken(JSONObject json) {
        return JsonUtils.getString(json, PARAM_TOKEN);
    }
}
