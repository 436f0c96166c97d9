/*
 * Holds a service-account news item: its cover picture and the page it opens. Both are parsed from
 * the JSON during construction and written back only when set; the title comes from the base
 * class.
 */
package com.caltevan.akario.model.contentdata;

import java.util.Map;

import org.json.JSONObject;

/**
 * A news item from the service account: title, cover picture and the page it opens.
 */
public class SandboxServiceMessageContentData extends JsonContentData {

    private static final long serialVersionUID = 8830526791307226114L;

    private static final String COVER = "cover";
    private static final String URL = "url";

    private String cover;
    private String url;

    public SandboxServiceMessageContentData(JSONObject jsonData) {
        super(jsonData);
        setContentType(ContentType.TYPE_SANDBOX_SERVICE_MESSAGE);
    }

    @Override
    protected void parseJsonData(JSONObject jsonData) {
        super.parseJsonData(jsonData);
        // No null check is needed, because getString tolerates null JSON and leaves both fields
        // null.
        cover = getString(jsonData, COVER);
        url = getString(jsonData, URL);
    }

    @Override
    protected Map<String, Object> getContentDataMap() {
        Map<String, Object> data = super.getContentDataMap();
        // A null field is not written, so the base map's copy from the source JSON stays in place.
        ProductTipData.putIfSet(data, COVER, cover);
        ProductTipData.putIfSet(data, URL, url);
        return data;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
