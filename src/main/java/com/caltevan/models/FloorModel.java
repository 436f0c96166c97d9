/*
 * Pairs a floor's id with its floor number; both fields have setters only.
 */
package com.caltevan.models;

import java.io.Serializable;

public class FloorModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int floor_number;

    public void setId(int id) {
        this.id = id;
    }

    public void setFloor_number(int floor_number) {
        this.floor_number = floor_number;
    }
}
