/*
 * Names one service a building offers, with an icon. Id, name and icon each have a plain getter
 * and setter, with no checks.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * A service a building offers.
 */
public class BuildingServiceModel implements Serializable {
    /**
     * Keep this unchanged, or copies serialized earlier stop loading.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String icon;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
