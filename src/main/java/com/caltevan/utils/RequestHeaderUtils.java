package com.caltevan.utils;

import android.content.Context;

import com.caltevan.akario.controller.AuthController;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaderUtils {

    /**
     * Headers every REST call carries: JSON accept, the app's interface language and, when a user
     * is logged in, the basic Authorization built from the stored token.
     */
    public static Map<String, String> createDefaultHeaders(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Accept-Language", GetResourceUtil.getLanguage(context));
        String auth = AuthController.getBasicAuth(context);
        if (StringUtil.notNull(auth)) {
            headers.put("Authorization", auth);
        }
        return headers;
    }
}
