/*
 * Holds a country, province, city and region name as plain strings and joins them into one
 * readable line for display.
 */
package com.caltevan.akario.model;

import java.io.Serializable;

public class LocationModel implements Serializable {

    private static final long serialVersionUID = -3729947910179288879L;
    private String country;
    private String pronvice;
    private String city;
    private String regionName;

    public LocationModel(String country, String pronvice, String city, String regionName) {
        this.country = country;
        this.pronvice = pronvice;
        this.city = city;
        this.regionName = regionName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getPronvice() {
        return pronvice;
    }

    public void setPronvice(String pronvice) {
        this.pronvice = pronvice;
    }

    @Override
    public String toString() {
        // Joins the parts from largest to smallest, skipping null or blank ones and putting a
        // comma and space only between kept parts; country X, blank province, city Y and null
        // region give "X, Y".
        StringBuffer strBuff = new StringBuffer();
        String[] tempArray = new String[]{this.country, this.pronvice, this.city, this.regionName};
        for (String temp : tempArray) {
            if (temp == null || temp.trim().isEmpty())
                continue;
            // Checks the text built so far instead of a flag, so the first kept part never gets a
            // leading separator.
            if (!strBuff.toString().trim().isEmpty())
                strBuff.append(", ");
            strBuff.append(temp);
        }
        return strBuff.toString();
    }
}
