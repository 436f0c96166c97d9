/*
 * Forwards download write progress to the shared FileModel and a Handler. Each callback adds the
 * increment to the model's progress, sets attachment status 6 and posts message 0 with the total
 * in arg1 and the increment in arg2.
 */
package com.caltevan.akario.http.listeners;

import android.os.Handler;
import android.os.Message;

import com.caltevan.akario.http.AsyncRequestRunner;
import com.caltevan.akario.model.FileModel;

public class DownloadWriteListener implements AsyncRequestRunner.WriteListener {
    private FileModel fileModel = null;
    private Handler handler = null;


    /**
     * Leaves fileModel null, so setFileModel must be called before the first onWriteProgress,
     * which dereferences it.
     */
    public DownloadWriteListener(Handler aHandler) {
        setHandler(aHandler);
    }

    public DownloadWriteListener(FileModel aFileModel, Handler aHandler) {
        setHandler(aHandler);
        setFileModel(aFileModel);
    }

    private void setHandler(Handler aHandler) {
        this.handler = aHandler;
    }

    public FileModel getFileModel() {
        return fileModel;
    }

    public void setFileModel(FileModel fileModel) {
        this.fileModel = fileModel;
    }


    @Override
    public void onWriteProgress(int max, int incrementProgress) {
        Message messageMsg = handler.obtainMessage(0);
        messageMsg.arg1 = max;
        messageMsg.arg2 = incrementProgress;
        fileModel.increaseProgress(incrementProgress, max);
        fileModel.setAttachmentStatus(6);
        handler.sendMessage(messageMsg);
    }
}
