/*
 * Describes one room type a building offers, with an icon, a description and the address of its
 * quick booking page. Each of the four fields has a plain getter and setter.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * A type of room a building offers, with the page to book one quickly.
 */
public class BuildingRoomTypeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String description;
    private String icon;
    /**
     * Stored as text; nothing here checks that it is a valid URL.
     */
    private String quickBookingUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getQuickBookingUrl() {
        return quickBookingUrl;
    }

    public void setQuickBookingUrl(String quickBookingUrl) {
        this.quickBookingUrl = quickBookingUrl;
    }
}
