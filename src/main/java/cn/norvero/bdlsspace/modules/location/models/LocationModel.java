/*
 * Holds a located position and round-trips it through JSON text, using the key names from
 * SandboxSharedPreferences for both writing and reading. toString builds the text and the String
 * constructor parses it back, so text written by one is read by the other. The seven-argument
 * constructor sets every field directly. Missing keys fall back to defaults: null for province,
 * city code and address, 0 for the coordinates and location type, and empty text for the city
 * name.
 */
package cn.norvero.bdlsspace.modules.location.models;

import android.text.TextUtils;

import cn.norvero.bdlsspace.SandboxSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The user's last located position. It is saved as the JSON text toString gives and read back
 * with the String constructor; nothing saved gives latitude and longitude 0 and an empty city name.
 */
public class LocationModel implements Serializable {

    private String province;
    private String cityCode;
    private double longitude;
    private double latitude;
    private String address;
    /**
     * Starts as empty text, so a model read from empty or unreadable text returns "" from
     * getCityName; the seven-argument constructor can still set null.
     */
    private String cityName = "";
    private int locationType;

    public LocationModel(String province, String cityCode, double longitude, double latitude,
                         String address, String cityName, int locationType) {
        this.province = province;
        this.cityCode = cityCode;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.cityName = cityName;
        this.locationType = locationType;
    }

    /**
     * Reads a location saved with toString. Empty or unreadable text leaves every field unset.
     */
    public LocationModel(String locationInfo) {
        // Null or empty text returns early and keeps the field defaults.
        if (TextUtils.isEmpty(locationInfo)) {
            return;
        }
        // Unreadable text throws from the JSONObject constructor before any field is set, so the
        // catch keeps the same defaults; the opt reads after it do not throw.
        try {
            JSONObject json = new JSONObject(locationInfo);
            province = json.optString(SandboxSharedPreferences.PROVINCE, null);
            cityCode = json.optString(SandboxSharedPreferences.CITY_CODE, null);
            longitude = json.optDouble(SandboxSharedPreferences.LONGITUDE, 0);
            latitude = json.optDouble(SandboxSharedPreferences.LATITUDE, 0);
            address = json.optString(SandboxSharedPreferences.ADDRESS, null);
            cityName = json.optString(SandboxSharedPreferences.CITY_NAME, "");
            locationType = json.optInt(SandboxSharedPreferences.COORD_TYPE, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCityCode() {
        return cityCode;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCityName() {
        return cityName;
    }

    public int getLocationType() {
        return locationType;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // On Android, put with a null value removes the key, so a null province, city code or
            // address is left out and reads back as null.
            json.put(SandboxSharedPreferences.PROVINCE, province);
            json.put(SandboxSharedPreferences.CITY_CODE, cityCode);
            // put throws for a NaN or infinite double, and the catch then returns only the keys
            // written so far.
            json.put(SandboxSharedPreferences.LONGITUDE, longitude);
            json.put(SandboxSharedPreferences.LATITUDE, latitude);
            json.put(SandboxSharedPreferences.ADDRESS, address);
            json.put(SandboxSharedPreferences.CITY_NAME, cityName);
            json.put(SandboxSharedPreferences.COORD_TYPE, locationType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
