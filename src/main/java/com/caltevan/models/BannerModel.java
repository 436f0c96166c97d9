/*
 * Holds a banner's id, title, content, cover, and the source and source_id it points to. Every
 * field has only a setter, so no caller can read them back through this class.
 */
package com.caltevan.models;

import java.io.Serializable;

public class BannerModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String content;
    private String source;
    private int source_id;
    private String cover;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
