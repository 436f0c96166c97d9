/*
 * Throttles multipart upload progress. Each uncancelled transfer callback is compared with the
 * FileModel's stored progress, and only a gain of more than one unit updates the model and posts
 * message 5 carrying the model to the Handler.
 */
package com.caltevan.akario.http.listeners;

import android.os.Handler;

import com.caltevan.akario.http.CustomMultiPartEntityProgressListener;
import com.caltevan.akario.model.FileModel;

public class UploadProgressListener implements CustomMultiPartEntityProgressListener {
	private FileModel fileModel = null;
	private Handler handler = null;

    public UploadProgressListener(FileModel aFileModel, Handler aHandler) {
        setFileModel(aFileModel);
        setHandler(aHandler);
    }

    private void setFileModel(FileModel aFileModel) {
        this.fileModel = aFileModel;
    }

    private void setHandler(Handler aHandler) {
        this.handler = aHandler;
    }


	@Override
	public void transferred(long bytesWritten, boolean isCancel) {
		if (!isCancel) {
			int currentProgress = (int) bytesWritten;

			int progressDelta = currentProgress - fileModel.getUploadProgress();
			// Example: stored progress 100 with bytesWritten 101 gives a delta of 1 and is
			// skipped, while 102 gives a delta of 2 and is recorded.
			if (progressDelta > 1) {
				if (!isCancel) {
					fileModel.setUploadProgress(currentProgress, fileModel.getFileSize());
					handler.sendMessage(handler.obtainMessage(5, fileModel));
				}
			}
		}

	}

}
