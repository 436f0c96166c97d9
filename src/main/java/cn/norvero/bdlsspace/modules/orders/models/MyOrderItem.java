package cn.norvero.bdlsspace.modules.orders.models;

import java.io.Serializable;

/**
 * One entry of the "my orders" page: a kind of order, its icon (a URL or Base64 image data)
 * and the web page that lists those orders.
 */
public class MyOrderItem implements Serializable {

    private String name;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
