/*
 * Serializable model of one main-menu section: an int id, a section type enum, an optional list of
 * items and a single item. The string setter maps a type name onto the enum and clears the type
 * when the name does not match.
 */
package cn.norvero.bdlsspace.modules.menus.models;

import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuType;

import java.io.Serializable;
import java.util.List;

public class SandboxMenu implements Serializable {

    public static final String TYPE_LIST = "list";
    public static final String TYPE_ICONS = "icons";
    public static final String TYPE_PROFILE_TOPUP = "profile_topup";

    /**
     * Defaults to 0; the view models compare sections by this value.
     */
    private int id;
    private SandboxMenuType type;
    private List<SandboxMenuItem> sandboxMenuItems;
    private SandboxMenuItem sandboxMenuItem;

    public SandboxMenuType getType() {
        return type;
    }

    public void setType(SandboxMenuType type) {
        this.type = type;
    }

    public String getTypeName(){
        return type == null ? null : type.name();
    }

    public void setTypeName(String type){
        try {
            this.type = SandboxMenuType.valueOf(type);
        } catch (Exception e) {
            this.type = null;
        }
    }

    public List<SandboxMenuItem> getSandboxMenuItems() {
        return sandboxMenuItems;
    }

    public void setSandboxMenuItems(List<SandboxMenuItem> sandboxMenuItems) {
        this.sandboxMenuItems = sandboxMenuItems;
    }

    public void setSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        this.sandboxMenuItem = sandboxMenuItem;
    }

    public SandboxMenuItem getSandboxMenuItem() {
        return sandboxMenuItem;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
