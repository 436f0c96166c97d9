package com.caltevan.models;

import java.io.Serializable;

/**
 * A released version of the app.
 */
public class AppModel implements Serializable {
    /**
     * Changing this number makes copies serialized earlier fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String platform;
    private String version;
    private String url;
    private String date;
    private String envoirment;
    private String copyright_year;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEnvoirment(String envoirment) {
        this.envoirment = envoirment;
    }

    public void setCopyright_year(String copyright_year) {
        this.copyright_year = copyright_year;
    }
}
