/*
 * Handles the final outcome of a download request by updating the shared FileModel's attachment
 * status and reporting to a Handler. A 200 response makes the file at the model's path readable
 * and executable by everyone and writable by its owner, sets status 3 and posts message 1001. A
 * non-200 status, a null response or an exception sets status 4 and posts message 1 carrying an
 * error string.
 */
package com.caltevan.akario.http.listeners;

import android.os.Handler;
import android.os.Message;

import com.caltevan.akario.http.AsyncRequestRunner;
import com.caltevan.akario.model.FileModel;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class DownloadRequestListener implements AsyncRequestRunner.RequestListener {
	private FileModel fileModel = null;
	private Handler handler = null;


    public DownloadRequestListener(FileModel aFileModel, Handler aHandler) {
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
	public void onSuccess(HttpResponse responseHttp, File file) {

        if (responseHttp != null) {
            if (responseHttp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The downloaded file is found through the model's path; the File argument passed
                // to onSuccess is not used.
                File downloadedFile = new File(fileModel.getFilePath());
                downloadedFile.setReadable(true, false);
                downloadedFile.setExecutable(true, false);
                downloadedFile.setWritable(true, true);

                fileModel.setAttachmentStatus(3);

                // Message 1001 means success. sendMessage queues the message for the handler's
                // own thread.
                handler.sendMessage(Message.obtain(null, 1001));
            } else {
                    fileModel.setAttachmentStatus(4);

                handler.sendMessage(handler.obtainMessage(1, "request server exception code:" + responseHttp.getStatusLine().getStatusCode()));
            }
		} else {
                fileModel.setAttachmentStatus(4);

			handler.sendMessage(handler.obtainMessage(1, "request server error, response is null"));
		}
	}

	@Override
	public void onError(Exception e) {

        // String.valueOf turns a null exception message into the text "null", so the handler gets
        // a string object here even then.
        Message messageMsg = handler.obtainMessage(1, String.valueOf(e.getMessage()));

        fileModel.setAttachmentStatus(4);

        handler.sendMessage(messageMsg);
	}

}
