/*
 * Carries one attachment's id, file name, content, preview, type and size. Only id, filename,
 * content and the list position can be read back; preview, attachment_type and size have setters
 * only.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * A file attached to a building, room or evaluation; content is its URL.
 */
public class AttachmentModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String filename;
    private String content;
    private String preview;
    private String attachment_type;
    private int size;
    /**
     * Index of this attachment in the list that holds it. The class never updates it, so it keeps
     * whatever the last setter call wrote, even after that list is reordered.
     */
    private int postionInArrayList;

    public AttachmentModel() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setAttachment_type(String attachment_type) {
        this.attachment_type = attachment_type;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPostionInArrayList() {
        return postionInArrayList;
    }

    public void setPostionInArrayList(int postionInArrayList) {
        this.postionInArrayList = postionInArrayList;
    }
}
