/*
 * Describes a share target by three ints given together to the constructor: an id, an icon and a
 * name. Icon and name are held as ints rather than text or images, and this class does not turn
 * them into anything displayable.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * A place to share to, shown with its icon and name.
 */
public class ShareModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int icon;
    private int name;

    public ShareModel(int id, int icon, int name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }
}
