/*
 * Serializable model of one menu entry: key and type enums, display strings, a notification count,
 * web, festival and link details, and an optional list of child items, so entries can nest. The
 * string-based constructor and setters parse names into the enums and fall back to unknown, while
 * the enum constructor stores values as given. The view models compare entries by key or key name.
 */
package cn.norvero.bdlsspace.modules.menus.models;

import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemKey;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemType;

import java.io.Serializable;
import java.util.List;

public class SandboxMenuItem implements Serializable {

    private SandboxMenuItemKey key;
    private SandboxMenuItemType type;
    private String name;
    private String icon_url;
    private String status;
    /**
     * Plain int with no bounds check here; negative values are stored as given.
     */
    private int notificationCount;
    private WebInfo webInfo;
    private String title;
    private String image_url;
    private String subtitle;
    private String tag;
    private FestivalInfo festivalInfo;
    /**
     * Separate from this item's own key, type and webInfo; nothing here keeps the two in step.
     */
    private LinkInfo link;
    private String additionTip;

    /**
     * Child entries of the same type; each may hold its own children, so the tree has no fixed
     * depth. Null until set.
     */
    private List<SandboxMenuItem> sandboxMenuItems;

    /**
     * Leaves every field at its default: null references and a count of 0.
     */
    public SandboxMenuItem() {
    }

    /**
     * Routes key and type through the parsing setters, so a key name that matches no constant, or
     * null, becomes SandboxMenuItemKey.unknown instead of throwing.
     */
    public SandboxMenuItem(String keyName, String typeName, String name, String icon_url, String status, int notificationCount) {
        setKeyName(keyName);
        setTypeName(typeName);
        this.name = name;
        this.icon_url = icon_url;
        this.status = status;
        this.notificationCount = notificationCount;
    }

    /**
     * Takes enums directly with no fallback, so a null key or type stays null; then getKeyName
     * returns null and view models built on two such items compare equal.
     */
    public SandboxMenuItem(SandboxMenuItemKey key, SandboxMenuItemType type, String name, String icon_url, String status, int notificationCount) {
        setKey(key);
        this.type = type;
        this.name = name;
        this.icon_url = icon_url;
        this.status = status;
        this.notificationCount = notificationCount;
    }

    public LinkInfo getLink() {
        return link;
    }

    public void setLink(LinkInfo link) {
        this.link = link;
    }

    public SandboxMenuItemKey getKey() {
        return key;
    }

    public void setKey(SandboxMenuItemKey key) {
        this.key = key;
    }

    public String getKeyName() {
        // Returns null, not unknown's name, when key was never set, which TextUtils.equals in the
        // view models treats as equal to another null.
        return key == null ? null : key.name();
    }

    public void setKeyName(String key) {
        // Exact, case-sensitive match on constant names; IllegalArgumentException for no match and
        // NullPointerException for null are both caught and stored as unknown.
        try {
            this.key = SandboxMenuItemKey.valueOf(key);
        } catch (Exception e) {
            this.key = SandboxMenuItemKey.unknown;
        }
    }

    public String getTypeName() {
        return type == null ? SandboxMenuItemKey.unknown.name() : type.name();
    }

    public void setTypeName(String type) {
        try {
            this.type = SandboxMenuItemType.valueOf(type);
        } catch (Exception e) {
            this.type = SandboxMenuItemType.unknown;
        }
    }

    public SandboxMenuItemType getType() {
        return type;
    }

    public void setType(SandboxMenuItemType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public WebInfo getWebInfo() {
        return webInfo;
    }

    public void setWebInfo(WebInfo webInfo) {
        this.webInfo = webInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public FestivalInfo getFestivalInfo() {
        return festivalInfo;
    }

    public void setFestivalInfo(FestivalInfo festivalInfo) {
        this.festivalInfo = festivalInfo;
    }

    public void setSandboxMenuItems(List<SandboxMenuItem> sandboxMenuItems) {
        this.sandboxMenuItems = sandboxMenuItems;
    }

    public List<SandboxMenuItem> getSandboxMenuItems() {
        return sandboxMenuItems;
    }

    public String getAdditionTip() {
        return additionTip;
    }

    public void setAdditionTip(String additionTip) {
        this.additionTip = additionTip;
    }

}
