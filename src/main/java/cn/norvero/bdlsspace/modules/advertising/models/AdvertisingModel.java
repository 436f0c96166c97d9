/*
 * Describes an advert and the page it opens. Only the url and the attachment list can be read
 * back.
 */
package cn.norvero.bdlsspace.modules.advertising.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The advert the loading screen shows, with its attachments and the page it opens.
 */
public class AdvertisingModel implements Serializable {

    private int id;
    private String content;
    private String source;
    private int source_id;
    private String url;
    private ArrayList<AdvertisingAttachment> attachments;

    public void setId(int id) {
        this.id = id;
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

    /**
     * Null when never set, so callers opening the page must check it.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list itself, which is null until set; changes a caller makes to it change
     * this model.
     */
    public ArrayList<AdvertisingAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<AdvertisingAttachment> attachments) {
        this.attachments = attachments;
    }
}
