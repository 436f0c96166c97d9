/*
 * Names one invoice type by id and name, each with a plain getter and setter and no checks.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * A type of invoice the user can ask for.
 */
public class InvoiceTypeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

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
}
