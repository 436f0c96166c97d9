package com.caltevan.akario.controller;

import android.content.Context;

import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.StringUtil;

import tigase.jaxmpp.core.client.Base64;

public class AuthController {

    /**
     * "Basic " + Base64("token:client id") from the stored login, the same form the token refresh
     * uses with the refresh token; "" when no user is logged in (no stored token).
     */
    public static String getBasicAuth(Context context) {
        if (context == null) {
            return "";
        }
        BstXMPPPreferences preferences = BstXMPPPreferences.getInstance(context);
        String token = preferences.getToken();
        if (StringUtil.isNull(token)) {
            return "";
        }
        String credentials = token + ":" + preferences.getClient_id();
        return "Basic " + Base64.encode(credentials.getBytes());
    }
}
