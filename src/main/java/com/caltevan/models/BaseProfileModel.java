/*
 * Groups the contact, social and date fields that profiles share, so other profile classes can
 * extend it. It can be filled either through the full constructor or one field at a time through
 * the setters. Id, name, email and phone can be read back; the weibo, facebook, linkedIn and date
 * fields can only be set.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * Fields shared by user and company profiles.
 */
public class BaseProfileModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String email;
    private String phone;
    private String sina_weibo;
    private String tencent_weibo;
    private String facebook;
    private String linkedIn;
    private String creation_date;
    private String modification_date;

    /**
     * Leaves every field null or 0, ready to be filled through the setters.
     */
    public BaseProfileModel() {}

    /**
     * Takes its arguments in field order. The eight String parameters after id all share one type,
     * so swapping two of them still compiles but stores values in the wrong fields.
     */
    public BaseProfileModel(int id, String name, String email, String phone, String sina_weibo,
            String tencent_weibo, String facebook, String linkedIn, String creation_date,
            String modification_date) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.sina_weibo = sina_weibo;
        this.tencent_weibo = tencent_weibo;
        this.facebook = facebook;
        this.linkedIn = linkedIn;
        // Both dates are stored as given, with no parsing and no check that one comes before the
        // other.
        this.creation_date = creation_date;
        this.modification_date = modification_date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSina_weibo(String sina_weibo) {
        this.sina_weibo = sina_weibo;
    }

    public void setTencent_weibo(String tencent_weibo) {
        this.tencent_weibo = tencent_weibo;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public void setModification_date(String modification_date) {
        this.modification_date = modification_date;
    }
}
