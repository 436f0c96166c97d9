/*
 * Serializable holder for one attachment entry: an id, its content data, the action to apply to
 * it, and an optional FileModel used while uploading. The file-specific getters read through the
 * content only when it is a FileContentData. For any other content type, or a null content, they
 * return null, or 0 for the size.
 */
package com.caltevan.akario.model;

import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.akario.xmpp.custompackets.ItemActions;

import java.io.Serializable;

public class AttachmentItem implements Serializable {

    private static final long serialVersionUID = 3895057050230695279L;

    /**
     * The ADD default is always replaced by the constructor argument, which may be null.
     */
    private ItemActions itemAction = ItemActions.ADD;

    private String id;
    private ContentData contentData;

    /**
     * Stays null until setUploadFileModel is called; nothing in this class creates it.
     */
    private FileModel uploadFileModel = null;

    public AttachmentItem(String id, ContentData contentData, ItemActions itemAction) {
        this.id = id;
        this.contentData = contentData;
        this.itemAction = itemAction;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ContentData getContentData() {
        return contentData;
    }

    public void setContentData(ContentData contentData) {
        this.contentData = contentData;
    }

    public ItemActions getItemAction() {
        return itemAction;
    }

    public void setItemAction(ItemActions itemAction) {
        this.itemAction = itemAction;
    }

    public FileModel getUploadFileModel() {
        return uploadFileModel;
    }

    public void setUploadFileModel(FileModel uploadFileModel) {
        this.uploadFileModel = uploadFileModel;
    }

    public String getUrl() {
        FileContentData fileContentData = getFileContentData();
        return fileContentData == null ? null : fileContentData.getUrl();
    }

    public String getType() {
        FileContentData fileContentData = getFileContentData();
        return fileContentData == null ? null : fileContentData.getType();
    }

    public String getFileName() {
        FileContentData fileContentData = getFileContentData();
        return fileContentData == null ? null : fileContentData.getFilename();
    }

    public String getPreView() {
        FileContentData fileContentData = getFileContentData();
        return fileContentData == null ? null : fileContentData.getPreview();
    }

    public int getSize() {
        FileContentData fileContentData = getFileContentData();
        return fileContentData == null ? 0 : fileContentData.getSize();
    }

    /**
     * instanceof is false for null, so a null contentData also yields null here rather than an
     * exception.
     */
    private FileContentData getFileContentData() {
        return contentData instanceof FileContentData ? (FileContentData) contentData : null;
    }
}
