/*
 * Holds one rental price set: an amount with its unit and base prices. Id and amount can only be
 * set, while both prices can be read back as text.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * A price for renting a given amount of units (months, hours...).
 */
public class LeasingSets implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int amount;
    /**
     * Prices are Strings, so nothing here parses them or does arithmetic with them.
     */
    private String unit_price;
    private String base_price;

    public void setId(int id) {
        this.id = id;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getBase_price() {
        return base_price;
    }

    public void setBase_price(String base_price) {
        this.base_price = base_price;
    }
}
