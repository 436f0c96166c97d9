/*
 * Static JSON helpers that log failures instead of throwing: parserResult turns text into a
 * JSONObject and getStringByJSON reads one string member, and each yields null on a JSON error.
 */
package com.caltevan.akario.http;

import com.caltevan.akario.XMPPServiceController;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommonParse {

	public static JSONObject parserResult(String jsonResult) {
		JSONObject obj = null;
		try {
			obj = (JSONObject) new JSONTokener(jsonResult).nextValue();
		} catch (JSONException e) {
			XMPPServiceController.showLog("JSONException:" + e.getMessage());
		}
		return obj;
	}
	
	public static String getStringByJSON(JSONObject obj, String nameKey) {
		try {
			// A null obj throws a NullPointerException here, which this catch does not handle.
			return obj.getString(nameKey);
		} catch (JSONException e) {
			XMPPServiceController.printStackTrace(e);
		}
		return null;
	}
	
}
