/*
 * Holds the data for one entry of a popup "more" menu: a key, an icon URL, display text and a
 * notification count, optionally taken from a SandboxMenuItem. An entry is built either from
 * explicit values or by copying fields out of a menu item, then read and changed through plain
 * getters and setters.
 */
package cn.norvero.bdlsspace.widget.MenuPopupWindowMore;

import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemKey;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;

public class PopMenuMoreItem {

    public SandboxMenuItemKey key;
    public String url;
    public String text;
    /**
     * Stays zero unless the SandboxMenuItem constructor or the setter sets it.
     */
    public int notificationCount = 0; //通知个数
    public SandboxMenuItem sandboxMenuItem;

    public PopMenuMoreItem(SandboxMenuItemKey key, String text) {
        this.key = key;
        // The two-argument form leaves the URL null, so code reading url must handle an entry with
        // no icon.
        this.url = null;
        this.text = text;
    }

    public PopMenuMoreItem(SandboxMenuItemKey key, String url, String text) {
        this.key = key;
        this.url = url;
        this.text = text;
    }

    //根据菜单项数据构造
    public PopMenuMoreItem(SandboxMenuItem sandboxMenuItem) {
        // The item is stored even when null; then key, url and text stay null and the count stays
        // zero.
        this.sandboxMenuItem = sandboxMenuItem;
        if (sandboxMenuItem != null) {
            this.key = sandboxMenuItem.getKey();
            // The menu item's icon URL fills url.
            this.url = sandboxMenuItem.getIcon_url();
            this.text = sandboxMenuItem.getName();
            this.notificationCount=sandboxMenuItem.getNotificationCount();
        }
    }

    public SandboxMenuItem getSandboxMenuItem() {
        return sandboxMenuItem;
    }

    public void setSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        this.sandboxMenuItem = sandboxMenuItem;
    }

    public SandboxMenuItemKey getKey() {
        return key;
    }

    public void setKey(SandboxMenuItemKey key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }
}
