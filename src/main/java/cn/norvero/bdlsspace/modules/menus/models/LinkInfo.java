/*
 * Serializable link target for a menu item: a key, a type and web details, where the name-based
 * setters turn incoming strings into enum values and fall back to unknown rather than failing.
 */
package cn.norvero.bdlsspace.modules.menus.models;

import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemKey;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemType;

import java.io.Serializable;

public class LinkInfo implements Serializable {

    private SandboxMenuItemKey key;
    private SandboxMenuItemType type;
    private WebInfo webInfo;

    public SandboxMenuItemKey getKey() {
        return key;
    }

    public void setKey(SandboxMenuItemKey key) {
        this.key = key;
    }

    public SandboxMenuItemType getType() {
        return type;
    }

    public void setType(SandboxMenuItemType type) {
        this.type = type;
    }

    public WebInfo getWebInfo() {
        return webInfo;
    }

    public void setWebInfo(WebInfo webInfo) {
        this.webInfo = webInfo;
    }

    public String getKeyName(){
        // Returns null, not unknown, when no key has been set.
        return key == null ? null : key.name();
    }

    public void setKeyName(String key){
        // valueOf matches exact, case-sensitive constant names; a name with no match throws
        // IllegalArgumentException and null throws NullPointerException, both caught, so either
        // case stores unknown.
        try {
            this.key = SandboxMenuItemKey.valueOf(key);
        } catch (Exception e) {
            this.key = SandboxMenuItemKey.unknown;
        }
    }

    public String getTypeName(){
        return type == null ? SandboxMenuItemKey.unknown.name() : type.name();
    }

    public void setTypeName(String type){
        try {
            this.type = SandboxMenuItemType.valueOf(type);
        } catch (Exception e) {
            this.type = SandboxMenuItemType.unknown;
        }
    }
}
