/*
 * Serializable account record with an int id and name, phone and e-mail as text. It is filled
 * through setters after the implicit no-argument constructor. No field is checked or derived, and
 * the id stays 0 until it is set.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * The basic account of a user: name, phone and e-mail.
 */
public class UserAccountModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String phone;
    private String email;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
