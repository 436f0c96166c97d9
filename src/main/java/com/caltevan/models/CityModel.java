/*
 * Holds one city with its position, code and national type. The national type can be given as an
 * enum through the constructor, or as its name in text through the setter. Capital and hot can
 * only be set; every other field also has a getter.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * A city the spaces are in. baiduCityName is the name the map's geocoder gives it.
 */
public class CityModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Whether a city is in China or abroad.
     */
    public enum CityNationalType {
        internal, international
    }

    private int id;
    private String key;
    private String name;
    private double latitude;
    private double longitude;
    private boolean capital;
    private String code;
    private CityNationalType cityNationalType;
    private boolean hot;
    private String baiduCityName;

    public CityModel() {
    }

    /**
     * Leaves latitude, longitude, capital, code, hot and baiduCityName at their defaults of 0,
     * false or null.
     */
    public CityModel(int id, String key, String name, CityNationalType cityNationalType) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.cityNationalType = cityNationalType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCapital(boolean capital) {
        this.capital = capital;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CityNationalType getCityNationalType() {
        return cityNationalType;
    }

    /**
     * Takes the type by its name; any other text leaves the city with no type.
     */
    public void setCityNationalType(String type) {
        // Cleared before the search, so a failed match never leaves behind a type from an earlier
        // call.
        cityNationalType = null;
        for (CityNationalType value : CityNationalType.values()) {
            // The match is case-sensitive, so "internal" matches but "Internal" does not. A null
            // argument also matches nothing, because equals on a non-null name returns false.
            if (value.name().equals(type)) {
                cityNationalType = value;
                break;
            }
        }
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getBaiduCityName() {
        return baiduCityName;
    }

    public void setBaiduCityName(String baiduCityName) {
        this.baiduCityName = baiduCityName;
    }
}
