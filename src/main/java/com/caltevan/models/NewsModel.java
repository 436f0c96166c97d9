/*
 * Carries one news item: id, title, description, content, a visibility flag, creation and
 * modification dates as text, and its attachments. The class defines setters only and derives
 * nothing from the values it stores.
 */
package com.caltevan.models;

import java.io.Serializable;
import java.util.List;

public class NewsModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String description;
    private String content;
    /**
     * Stays false until setVisible is called, so a newly created item counts as hidden.
     */
    private boolean visible;
    private String creation_date;
    private String modification_date;
    /**
     * setAttachmends stores the caller's list reference without copying it, so later changes to
     * that list show up here.
     */
    private List<NewsAttachmentModel> attachmends;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public void setModification_date(String modification_date) {
        this.modification_date = modification_date;
    }

    public void setAttachmends(List<NewsAttachmentModel> attachmends) {
        this.attachmends = attachmends;
    }
}
