/*
 * Serializable id and phone text written through setters only; the class has no getters to read
 * them back.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * A phone number of a building.
 */
public class PhoneModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String phone;

    public void setId(int id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
