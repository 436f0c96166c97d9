package cn.norvero.bdlsspace.modules.menus.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A web page to open and the cookies to set for it.
 */
public class WebInfo implements Serializable {

    private String url;
    private ArrayList<CookieInfo> cookies;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<CookieInfo> getCookies() {
        return cookies;
    }

    public void setCookies(ArrayList<CookieInfo> cookies) {
        this.cookies = cookies;
    }
}
