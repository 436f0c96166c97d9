/*
 * Holds several CommunitiesFilter objects under one name, with a flag for the group's panel. It
 * only stores values and has no logic.
 */
package cn.norvero.bdlsspace.modules.buildings.models;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of community filters; visible tells whether its filter panel is open.
 */
public class CommunitiesFilterGroup implements Serializable {

    private String name;
    private List<CommunitiesFilter> filters;
    /**
     * The flag is false by default, so a new group starts closed until setVisible(true) is called.
     */
    private boolean visible;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CommunitiesFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<CommunitiesFilter> filters) {
        this.filters = filters;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
