/*
 * Holds one of the user's documents as a serializable value with an id, a name, a date and a size.
 * The one constructor takes all four values and each setter can replace one later. Date and size
 * are plain text, so nothing here parses a date or converts a size into units.
 */
package com.caltevan.models;

import java.io.Serializable;

public class MyDocumentsModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String date;
    private String size;

    public MyDocumentsModel(int id, String name, String date, String size) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.size = size;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
