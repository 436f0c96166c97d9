package com.caltevan.akario.model.contentdata;

import org.json.JSONObject;

/**
 * A local hint line in a chat, shown centred instead of a bubble.
 */
public class TipContentData extends JsonContentData {

    private static final long serialVersionUID = 8651359782304011753L;

    public TipContentData(JSONObject jsonData) {
        super(jsonData);
        setContentType(ContentType.TYPE_CUSTOM_TIP);
    }
}
