package com.caltevan.akario.model.contentdata;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payload read from JSON that writes back every key it was read with, so a message stored and
 * loaded again keeps fields this app does not show. Keys the subclass writes itself win.
 */
abstract class JsonContentData extends ContentData {

    private static final long serialVersionUID = 3419820911502178741L;

    /**
     * The JSON text the payload was read from. No initializer: it is set from the base
     * constructor, before field initializers of this class would run.
     */
    private String sourceJson;

    JsonContentData(JSONObject jsonData) {
        super(jsonData);
    }

    JsonContentData(String contentData) {
        super(contentData);
    }

    JsonContentData(String title, String message, String preview) {
        super(title, message, preview);
    }

    @Override
    protected void parseJsonData(JSONObject jsonData) {
        super.parseJsonData(jsonData);
        if (jsonData != null) {
            sourceJson = jsonData.toString();
        }
    }

    @Override
    protected Map<String, Object> getContentDataMap() {
        Map<String, Object> data = super.getContentDataMap();
        if (sourceJson != null) {
            try {
                JSONObject source = new JSONObject(sourceJson);
                Iterator<String> keys = source.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!data.containsKey(key) && !MENTIONS.equals(key)) {
                        data.put(key, source.get(key));
                    }
                }
            } catch (JSONException e) {
                // the text was produced by JSONObject.toString, so it always parses
            }
        }
        return data;
    }

    static String getString(JSONObject jsonData, String key) {
        if (jsonData != null && jsonData.has(key) && !jsonData.isNull(key)) {
            return jsonData.optString(key);
        }
        return null;
    }
}
