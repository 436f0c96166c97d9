package com.caltevan.akario.model.contentdata;

import java.util.Map;

import org.json.JSONObject;

/**
 * A room product sent in a chat: name, price, link and picture (the preview).
 */
public class RoomProductContentData extends JsonContentData {

    private static final long serialVersionUID = 2157032458120935520L;

    private String name;
    private String price;
    private String url;

    public RoomProductContentData(JSONObject jsonData) {
        super(jsonData);
        setContentType(ContentType.TYPE_ROOM_PRODUCT);
    }

    /**
     * Reads the JSON text of another payload, e.g. a product tip, as a room product.
     */
    public RoomProductContentData(String contentData) {
        super(contentData);
        setContentType(ContentType.TYPE_ROOM_PRODUCT);
    }

    @Override
    protected void parseJsonData(JSONObject jsonData) {
        super.parseJsonData(jsonData);
        name = getString(jsonData, ProductTipData.NAME);
        price = getString(jsonData, ProductTipData.PRICE);
        url = getString(jsonData, ProductTipData.URL);
    }

    @Override
    protected Map<String, Object> getContentDataMap() {
        Map<String, Object> data = super.getContentDataMap();
        ProductTipData.putIfSet(data, ProductTipData.NAME, name);
        ProductTipData.putIfSet(data, ProductTipData.PRICE, price);
        ProductTipData.putIfSet(data, ProductTipData.URL, url);
        return data;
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
