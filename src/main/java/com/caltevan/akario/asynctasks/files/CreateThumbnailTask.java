/*
 * Builds a preview bitmap for a stored media file and always sends the success code to the current
 * client afterwards. It decrypts the file to a temporary copy and makes a video frame or a sampled
 * image from it. It deletes the copy in a finally block, so the copy is removed even when decoding
 * throws. The boolean result only records whether a preview now exists.
 */
package com.caltevan.akario.asynctasks.files;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.asynctasks.XMPPAsyncTask;
import com.caltevan.akario.controller.FileModelController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.utils.BitmapUtils;
import com.caltevan.utils.CryptoUtils;

import java.io.File;

public class CreateThumbnailTask extends XMPPAsyncTask<Object, Void, Boolean> {
	private FileModel fileModel = null;

	public CreateThumbnailTask() {
	}
	
	@Override
	protected int getSuccessResult() {
		return 208;
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			// The caller must pass the FileModel as the second argument. A shorter array or
			// another type throws, the exception is caught, and the method returns false with
			// fileModel still null.
			this.fileModel = (FileModel) params[1];
			final String path = fileModel.getFilePath();
            if (path != null) {
                int type = FileModelController.getMediaFileType(path);
                File decryptFile = CryptoUtils.decryptFile(path, getService());
                try {
                    String filePath = decryptFile.getAbsolutePath();
                    // 3: video, 1: image
                    if (type == 3) {
                        fileModel.setPreview(
                                BitmapUtils.createVideoThumbnailByTime(filePath, 500));
                    } else if (type == 1) {
                        fileModel.setPreview(BitmapUtils.decodeSampledBitmapFromPath(filePath));
                    }
                } finally {
                    // Deleting inside finally keeps the decrypted plaintext off storage even if
                    // thumbnail creation fails.
                    decryptFile.delete();
                }
            }
			// When the path is null nothing is decoded, so a preview set earlier still counts as
			// success.
			if (fileModel.getPreview() != null) {
				return true;
			} else {
				// A missing preview resets the model so that preview creation can be tried again.
				fileModel.setAttachmentStatus(0);
				fileModel.setPreviewCreated(false);
				return false;
			}
		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
			if(fileModel != null){
				fileModel.setAttachmentStatus(0);
				fileModel.setPreviewCreated(false);
			}
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// Reports success for true and false alike.
		reportSuccess();
	}
}
