package cn.norvero.bdlsspace.modules.main.model;

import java.io.Serializable;

/**
 * A selectable tag of the map filter (room tag, building tag, service or property type).
 */
public class MutiTagModel implements Serializable {

    private int id;
    private String name;
    private String key;
    private String icon;
    private String iconSelected;
    private boolean selected;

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

    public void setKey(String key) {
        this.key = key;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public void setIconSelected(String iconSelected) {
        this.iconSelected = iconSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
