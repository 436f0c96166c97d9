package com.caltevan.models;

import java.io.Serializable;

/**
 * A feature of the server (such as the invoices) with its page; ready tells whether it can be used
 * yet.
 */
public class FeaturesModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private boolean ready;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
