/*
 * Holds a room type's id, name, description and icon as plain fields filled through setters.
 */
package cn.norvero.bdlsspace.modules.rooms.models;

import java.io.Serializable;

/**
 * A room type (the map's tabs).
 */
public class RoomTypeModel implements Serializable {

    /**
     * Zero until setId is called.
     */
    private int id;
    private String name;
    private String description;
    /**
     * The icon is kept as text as given.
     */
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
