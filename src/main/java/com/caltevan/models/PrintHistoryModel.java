/*
 * Keeps one print record. The only constructor takes all five values, so every instance starts
 * fully populated, and setters may replace values later. The type is an int code, and nothing here
 * maps it to a name.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * One print job: its type, description (paper, colour, pages), time and the points it cost.
 */
public class PrintHistoryModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int type;
    private String description;
    private String time;
    /**
     * points is a String, so any sum or comparison of costs needs parsing first.
     */
    private String points;

    public PrintHistoryModel(int id, int type, String description, String time, String points) {
        this.id = id;
        this.type = type;
        this.description = description;
        this.time = time;
        this.points = points;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
