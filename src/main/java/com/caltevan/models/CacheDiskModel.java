package com.caltevan.models;

import java.io.Serializable;

/**
 * What the local picture cache knows of one URL: the file it was saved to and the Last-Modified it
 * had.
 */
public class CacheDiskModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String lastModified;
    private String filePath;
    private boolean needCache;

    public boolean isNeedCache() {
        return needCache;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }
}
