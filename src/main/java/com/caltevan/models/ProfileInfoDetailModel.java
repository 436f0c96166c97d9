/*
 * Stores one experience entry. It can be built empty and filled by setters, or built whole with
 * the five-value constructor. Dates are plain text, and nothing checks that the start comes before
 * the end. user_id can be set but has no getter here.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * One entry of a user's education or work experience.
 */
public class ProfileInfoDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int user_id;
    private String start_date;
    private String end_date;
    private String detail;

    /**
     * Required beside the full constructor, because declaring any constructor removes Java's
     * implicit no-argument one.
     */
    public ProfileInfoDetailModel() {}

    public ProfileInfoDetailModel(int id, int user_id, String start_date, String end_date, String detail) {
        this.id = id;
        this.user_id = user_id;
        this.start_date = start_date;
        this.end_date = end_date;
        this.detail = detail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
