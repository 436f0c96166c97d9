package cn.norvero.bdlsspace.modules.redBeans.model;

import java.io.Serializable;

/**
 * A task that earns red beans: what it is, whether the user already did it, and how it opens.
 */
public class FetchMoreBeansModel implements Serializable {

    private String title;
    private String description;
    private String url;
    private boolean status;
    private BeansOpenKey beansOpenKey = BeansOpenKey.none;
    private BeansMenuKey beansMenuKey = BeansMenuKey.none;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public BeansOpenKey getBeansOpenKey() {
        return beansOpenKey;
    }

    /**
     * Takes the server's "type" value; a value no key has gives none.
     */
    public void setBeansOpenKey(String type) {
        beansOpenKey = BeansOpenKey.none;
        for (BeansOpenKey key : BeansOpenKey.values()) {
            if (key.getValue().equals(type)) {
                beansOpenKey = key;
                break;
            }
        }
    }

    public BeansMenuKey getBeansMenuKey() {
        return beansMenuKey;
    }

    /**
     * Takes the server's "key" value; a value no key has gives none.
     */
    public void setBeansMenuKey(String key) {
        beansMenuKey = BeansMenuKey.none;
        for (BeansMenuKey menuKey : BeansMenuKey.values()) {
            if (menuKey.name().equals(key)) {
                beansMenuKey = menuKey;
                break;
            }
        }
    }
}
