/*
 * Holds one filter choice with both a numeric id and a string key, because a filter sends one or
 * the other, plus whether the user picked it.
 */
package cn.norvero.bdlsspace.modules.buildings.models;

import java.io.Serializable;

/**
 * One choice of a community filter.
 */
public class CommunitiesFilterItem implements Serializable {

    private int id;
    private String key;
    private String name;
    /**
     * The flag defaults to false, so items start unpicked.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
