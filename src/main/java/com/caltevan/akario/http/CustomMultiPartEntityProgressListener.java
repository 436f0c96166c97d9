package com.caltevan.akario.http;

/**
 * Progress of a multipart upload.
 */
public interface CustomMultiPartEntityProgressListener {

    /**
     * bytesWritten is the total sent so far; isCancel is true once the upload was cancelled.
     */
    void transferred(long bytesWritten, boolean isCancel);
}
