/*
 * Describes one advert attachment. Only its content, width and height can be read back; the other
 * fields are write-only through setters.
 */
package cn.norvero.bdlsspace.modules.advertising.models;

import java.io.Serializable;

/**
 * One picture (or other attachment) of an advert; the loading screen shows the one whose proportions best fit the screen.
 */
public class AdvertisingAttachment implements Serializable {

    private int id;
    private int advertising_id;
    private String content;
    private String attachment_type;
    private String filename;
    private String preview;
    private int size;
    private int height;
    private int width;

    public void setId(int id) {
        this.id = id;
    }

    public void setAdvertising_id(int advertising_id) {
        this.advertising_id = advertising_id;
    }

    /**
     * Returned as set, null when never set.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachment_type(String attachment_type) {
        this.attachment_type = attachment_type;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Stays 0 until set, so any code comparing width to height must allow for a zero height.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Stays 0 until set, like the height.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
