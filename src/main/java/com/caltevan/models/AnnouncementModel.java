/*
 * Holds one announcement as plain get/set fields. Because it is Serializable, a copy can be
 * written out and read back as long as serialVersionUID stays the same.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * An announcement of the space to its members.
 */
public class AnnouncementModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String description;
    /**
     * Kept as text; this class never parses it into a date.
     */
    private String creation_date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }
}
