package com.caltevan.akario.model;

import java.io.Serializable;

/**
 * A country of the bundled country list: ISO code, phone country code and name.
 */
public class CountryModel implements Serializable {

    private static final long serialVersionUID = 7290474935063394361L;

    private final String code;
    private final String phoneCode;
    private final String name;

    public CountryModel(String code, String phoneCode, String name) {
        this.code = code;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getName() {
        return name;
    }
}
