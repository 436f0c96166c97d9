/*
 * Labels a building with a named tag and two icons, one plain and one drawn on a background. All
 * four fields have plain getters and setters.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * A tag of a building (WiFi, parking...) with its icon, plain and on a background.
 */
public class BuildingTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String icon;
    /**
     * Kept separately from icon; neither one falls back to the other when empty.
     */
    private String iconWithBg;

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

    public String getIconWithBg() {
        return iconWithBg;
    }

    public void setIconWithBg(String iconWithBg) {
        this.iconWithBg = iconWithBg;
    }
}
