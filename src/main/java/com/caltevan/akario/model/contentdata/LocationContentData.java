/*
 * Holds a location message: the coordinates under the latitude and longitude keys, with the
 * address stored as the base message text. It is built either from received JSON or directly from
 * picker values, and getContentDataMap writes it back.
 */
package com.caltevan.akario.model.contentdata;

import java.util.Map;

import org.json.JSONObject;

/**
 * A shared place: title, address (the message text) and coordinates.
 */
public class LocationContentData extends JsonContentData {

    private static final long serialVersionUID = -2672580542779016312L;

    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    // no initializers: they would overwrite the values parsed from the base constructor
    private float latitude;
    private float longitude;

    public LocationContentData(JSONObject jsonData) {
        super(jsonData);
        setContentType(ContentType.TYPE_LOCATION);
    }

    /**
     * There is no JSON to parse here, so the coordinates are assigned after the base constructor;
     * the preview is null.
     */
    public LocationContentData(String title, String address, float latitude, float longitude) {
        super(title, address, null);
        setContentType(ContentType.TYPE_LOCATION);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected void parseJsonData(JSONObject jsonData) {
        super.parseJsonData(jsonData);
        if (jsonData == null) {
            return;
        }
        // When a key is missing or not numeric, the coordinate is 0. The double is narrowed to
        // float, so it loses precision beyond float range.
        latitude = (float) jsonData.optDouble(LATITUDE, 0);
        longitude = (float) jsonData.optDouble(LONGITUDE, 0);
    }

    @Override
    protected Map<String, Object> getContentDataMap() {
        Map<String, Object> data = super.getContentDataMap();
        // These keys are put after the base map is built, so they replace the copies taken from
        // the source JSON. The widening to double can show float rounding digits.
        data.put(LATITUDE, (double) latitude);
        data.put(LONGITUDE, (double) longitude);
        return data;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return getMessage();
    }
}
