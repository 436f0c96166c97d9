/*
 * Serializable pair of a phone number and an e-mail address. Both are free text with no validation
 * and no id, and either may be null until set.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * A contact of the phone book.
 */
public class PhoneBookModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String number;
    private String email;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
