/*
 * Builds the JSON bodies posted at login, plus a timestamped code string. Both generate methods
 * assemble a "client" object and a "device" object. The client object holds the session id, the
 * fixed NAME label, an OS description and the app version. The device object holds a token from
 * DeviceUtils.getDeviceIMEI and the fixed platform "android". The second method also nests the
 * supplied code under "wechat". Each JSONException or SecurityException is only printed through
 * XMPPServiceController, so a failed field is left out and the method still returns what was
 * built.
 */
package com.caltevan.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.utils.DeviceUtils;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPostObjectGenerator {
    /**
     * Constant client label sent under "name" in every login body built here.
     */
    private static final String NAME = "Sandbox Andorid" ;

    /**
     * Returns {"client":{...},"device":{...}} from session, build and device data only; no
     * credentials are taken as arguments.
     */
    public static JSONObject generateXmppLoginPostObject(Context context) {
        JSONObject loginPostObject = new JSONObject();

        Integer uii = CurrentSessionController.getUII(context);
        // Uses the pattern "android <release>, <brand> <model>" from the running device's Build
        // fields, e.g. release 12, brand x and model y give "android 12, x y".
        String os = String.format("%s %s, %s %s", "android", Build.VERSION.RELEASE, Build.BRAND, Build.MODEL);
        String version = Utils.getAppVersionName(context);

        JSONObject clientJsonObject = new JSONObject();
        // Each optional field is added only when StringUtil.notNull accepts it, so a missing
        // session id or version drops that key instead of failing the whole body.
        if (StringUtil.notNull(uii)) {
            try {
                clientJsonObject.put("id", uii);
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (StringUtil.notNull(NAME)) {
            try {
                clientJsonObject.put("name", NAME);
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (StringUtil.notNull(os)) {
            try {
                clientJsonObject.put("os", os);
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (StringUtil.notNull(version)) {
            try {
                clientJsonObject.put("version", version);
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }

        JSONObject deviceObject = new JSONObject();
        // This try covers only the token lookup: if DeviceUtils.getDeviceIMEI throws
        // SecurityException, "token" is omitted, but "platform" below is still written because its
        // put sits outside this block.
        try {
            String token = DeviceUtils.getDeviceIMEI(context);
            if (StringUtil.notNull(token)) {
                try {
                    deviceObject.put("token", token);
                } catch (JSONException e) {
                    XMPPServiceController.printStackTrace(e);
                }
            }
        } catch (SecurityException e) {
            XMPPServiceController.printStackTrace(e);
        }
        try {
            deviceObject.put("platform", "android");
        } catch (JSONException e) {
            XMPPServiceController.printStackTrace(e);
        }

        // Both sections share one try, so if putting "client" throws, "device" is not attached
        // either.
        try {
            loginPostObject.put("client", clientJsonObject);
            loginPostObject.put("device", deviceObject);
        } catch (JSONException e) {
            XMPPServiceController.printStackTrace(e);
        }

        return loginPostObject;
    }

    /**
     * Builds the same client and device sections as generateXmppLoginPostObject through repeated
     * steps, so a change to those fields must be made in both methods; the supplied code is then
     * nested as {"wechat":{"code":...}}.
     */
    public static JSONObject generateWechatLoginPostObject(Context context, String wechatCode) {
        JSONObject loginPostObject = new JSONObject();

        Integer uii = CurrentSessionController.getUII(context);
        String os = String.format("%s %s, %s %s", "android", Build.VERSION.RELEASE, Build.BRAND, Build.MODEL);
        String version = Utils.getAppVersionName(context);

        JSONObject clientJsonObject = new JSONObject();
        if (StringUtil.notNull(uii)) {
            try {
                clientJsonObject.put("id", uii);
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (StringUtil.notNull(NAME)) {
            try {
                clientJsonObject.put("name", NAME);
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (StringUtil.notNull(os)) {
            try {
                clientJsonObject.put("os", os);
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (StringUtil.notNull(version)) {
            try {
                clientJsonObject.put("version", version);
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }

        JSONObject deviceObject = new JSONObject();
        try {
            String token = DeviceUtils.getDeviceIMEI(context);
            if (StringUtil.notNull(token)) {
                try {
                    deviceObject.put("token", token);
                } catch (JSONException e) {
                    XMPPServiceController.printStackTrace(e);
                }
            }
        } catch (SecurityException e) {
            XMPPServiceController.printStackTrace(e);
        }
        try {
            deviceObject.put("platform", "android");
        } catch (JSONException e) {
            XMPPServiceController.printStackTrace(e);
        }

        try {
            loginPostObject.put("client", clientJsonObject);
            loginPostObject.put("device", deviceObject);
        } catch (JSONException e) {
            XMPPServiceController.printStackTrace(e);
        }

        // wechatCode is put without a null check; on Android's org.json a null value removes the
        // key, so a null code yields an empty "wechat" object rather than an exception.
        JSONObject wechat = new JSONObject();
        try {
            wechat.put("code", wechatCode);
            loginPostObject.put("wechat", wechat);
        } catch (JSONException e) {
            XMPPServiceController.printStackTrace(e);
        }


        return loginPostObject;
    }

    /**
     * Returns null for a null or empty code; otherwise prefixes the current epoch milliseconds and
     * an underscore, e.g. code "abc" at millis 12345 gives "12345_abc".
     */
    public static String makeWechatCodeString(String wechatCode) {
        return TextUtils.isEmpty(wechatCode) ? null : String.valueOf(System.currentTimeMillis()) + "_" + wechatCode;
    }

}
