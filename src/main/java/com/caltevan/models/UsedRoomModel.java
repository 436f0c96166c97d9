/*
 * Carries one room-order entry, with all eight fields held as text. It declares no constructor and
 * has one plain getter and setter per field. Nothing is parsed or validated, so dates, the role
 * and the url read back exactly as set.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * A room order of the user, booked by them or to which they were invited (userRole).
 */
public class UsedRoomModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roomName;
    private String buildingName;
    private String address;
    private String startDate;
    private String date;
    private String attachment;
    /**
     * userRole is free text; nothing here limits it to a fixed set of values.
     */
    private String userRole;
    private String url;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
