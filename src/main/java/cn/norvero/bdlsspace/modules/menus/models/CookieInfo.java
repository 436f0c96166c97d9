package cn.norvero.bdlsspace.modules.menus.models;

import java.io.Serializable;

/**
 * A cookie the web view sets before it opens a page.
 */
public class CookieInfo implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
