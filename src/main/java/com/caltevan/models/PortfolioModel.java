/*
 * Describes one portfolio picture by its id, its ContentData, an attachment type, a file name, a
 * preview, an int size and an active flag. It can be built empty and filled through setters, or
 * built with six values in one step. The six-value constructor leaves active out, so active stays
 * false until setActive is called.
 */
package com.caltevan.models;

import com.caltevan.akario.model.contentdata.ContentData;
import java.io.Serializable;

/**
 * A picture of a user's or company's portfolio. Id -1 marks the "add" placeholder of the grids.
 */
public class PortfolioModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * Stores the ContentData reference it is given, without copying it.
     */
    private ContentData content;
    private String attachment_type;
    private String file_name;
    private String preview;
    private int size;
    private boolean active;

    /**
     * Needed alongside the six-value constructor, because declaring any constructor removes Java's
     * implicit no-argument one.
     */
    public PortfolioModel() {}

    /**
     * Does not touch active, so a model built here reads isActive as false.
     */
    public PortfolioModel(int id, ContentData content, String attachment_type, String file_name,
            String preview, int size) {
        this.id = id;
        this.content = content;
        this.attachment_type = attachment_type;
        this.file_name = file_name;
        this.preview = preview;
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ContentData getContent() {
        return content;
    }

    public void setContent(ContentData content) {
        this.content = content;
    }

    public String getAttachment_type() {
        return attachment_type;
    }

    public void setAttachment_type(String attachment_type) {
        this.attachment_type = attachment_type;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
