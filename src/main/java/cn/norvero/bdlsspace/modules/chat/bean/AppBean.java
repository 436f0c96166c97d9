package cn.norvero.bdlsspace.modules.chat.bean;

/**
 * One entry of the chat's extra functions grid (picture, camera, location, call).
 */
public class AppBean {

    private int icon;
    private String funcName;
    private boolean enabled;

    public AppBean(int icon, String funcName, boolean enabled) {
        this.icon = icon;
        this.funcName = funcName;
        this.enabled = enabled;
    }

    public int getIcon() {
        return icon;
    }

    public String getFuncName() {
        return funcName;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
