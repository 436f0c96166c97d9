/*
 * Holds one attachment's state for display and upload: where it lives locally and remotely, its
 * name, media type, size, status code, playback flag, upload progress and a preview image. The
 * preview is kept as a base64 string and converted through BitmapUtils on each get and set, so the
 * stored field stays a String. Progress is two plain ints, uploadProgress measured against
 * progressMax, which callers update together through the two-argument setters.
 */
package com.caltevan.akario.model;

import android.graphics.Bitmap;

import com.caltevan.utils.BitmapUtils;

import java.io.Serializable;

public class FileModel implements Serializable {

    private static final long serialVersionUID = -6412634166366604397L;

    private String downloadUrl = "";
    private String filePath = "";
    private String fileName = "";
    private String mediaType = "";
    /**
     * progressMax starts at 100, so a bare progress value reads as a percentage until a caller
     * supplies another maximum.
     */
    private int uploadProgress = 0, progressMax = 100, fileSize = 0;
    private int attachmentStatus = 0;
    private boolean isPlaying = false;

    /**
     * Base64 text of the preview image; null means no preview.
     */
    private String preview = null;
    private Boolean previewCreated = false;

    private Object parent = null;

    /**
     * Resets every field to the same values the field initializers already give.
     */
    public FileModel() {
        this.downloadUrl = "";
        this.filePath = "";
        this.fileName = "";
        this.mediaType = "";
        this.previewCreated = false;
        this.preview = null;
        this.uploadProgress = 0;
        this.progressMax = 100;
        this.fileSize = 0;
        this.attachmentStatus = 0;
        this.isPlaying = false;
        this.parent = null;
    }

    /**
     * Only the path is set; all other fields keep their initializer defaults.
     */
    public FileModel(String filePath) {
        setFilePath(filePath);
    }

    public FileModel(String filePath, String downloadUrl, int uploadProgress, int fileSize,
                     int attachmentStatus) {
        setFilePath(filePath);
        setDownloadUrl(downloadUrl);
        setUploadProgress(uploadProgress);
        setFileSize(fileSize);
        setAttachmentStatus(attachmentStatus);
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public Boolean getPreviewCreated() {
        return previewCreated;
    }

    public void setPreviewCreated(Boolean previewCreated) {
        this.previewCreated = previewCreated;
    }

    /**
     * Decodes the stored base64 text through BitmapUtils on every call rather than keeping a
     * Bitmap around.
     */
    public Bitmap getPreview() {
        return BitmapUtils.base64ToBitmap(this.preview);
    }

    public void setPreview(String base64String) {
        this.preview = base64String;
    }

    /**
     * A null bitmap clears the preview, while a recycled bitmap leaves the previous preview
     * unchanged because its pixels can no longer be read.
     */
    public void setPreview(Bitmap bitmap) {
        if (bitmap == null) {
            this.preview = null;
        } else if (! bitmap.isRecycled()) {
            this.preview = BitmapUtils.bitmapToBase64(bitmap);
        }
    }

    public int getUploadProgress() {
        return this.uploadProgress;
    }

    public void setUploadProgress(int value) {
        this.uploadProgress = value;
    }

    public void setUploadProgress(int value, int max) {
        this.uploadProgress = value;
        this.setProgressMax(max);
    }

    /**
     * Adds to the current value without clamping; for example 30 plus 20 with max 100 gives 50 of
     * 100, and repeated calls can pass the maximum.
     */
    public void increaseProgress(int increasePart, int max) {
        this.uploadProgress += increasePart;
        this.setProgressMax(max);
    }

    public int getProgressMax() {
        return this.progressMax;
    }

    public void setProgressMax(int max) {
        this.progressMax = max;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getAttachmentStatus() {
        return attachmentStatus;
    }

    public void setAttachmentStatus(int attachmentStatus) {
        this.attachmentStatus = attachmentStatus;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        this.isPlaying = playing;
    }
}
