/*
 * Holds the product pinned in a customer-service chat. Its name, price and URL keys are
 * package-visible and reused by other payloads, as is putIfSet. The preview is the picture.
 */
package com.caltevan.akario.model.contentdata;

import java.util.Map;

import org.json.JSONObject;

/**
 * A product pinned at the top of a customer-service chat: name, price, link and picture
 * (the preview).
 */
public class ProductTipData extends JsonContentData {

    private static final long serialVersionUID = -5443437750869744117L;

    static final String NAME = "name";
    static final String PRICE = "price";
    static final String URL = "url";

    private String name;
    private String price;
    private String url;

    public ProductTipData(JSONObject jsonData) {
        super(jsonData);
        setContentType(ContentType.TYPE_PRODUCT_TIP);
    }

    @Override
    protected void parseJsonData(JSONObject jsonData) {
        super.parseJsonData(jsonData);
        // No null check is needed, because getString returns null for null JSON and leaves all
        // three fields null.
        name = getString(jsonData, NAME);
        price = getString(jsonData, PRICE);
        url = getString(jsonData, URL);
    }

    @Override
    protected Map<String, Object> getContentDataMap() {
        Map<String, Object> data = super.getContentDataMap();
        putIfSet(data, NAME, name);
        putIfSet(data, PRICE, price);
        putIfSet(data, URL, url);
        return data;
    }

    /**
     * A null value is skipped rather than written as null, so any value the base map already holds
     * for that key stays in place.
     */
    static void putIfSet(Map<String, Object> data, String key, String value) {
        if (value != null) {
            data.put(key, value);
        }
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }
}
