/*
 * Produces a Base64 preview string for a file, choosing the method by the media category that
 * FileModelController derives from the MIME type. Images and videos become a small JPEG bitmap.
 * For category 2 the whole file is encoded as it is.
 */
package com.caltevan.akario.controller.contentdata;

import android.graphics.Bitmap;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.FileModelController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import tigase.jaxmpp.core.client.Base64;

public class FileContentDataController {

	/**
	 * A null model yields an empty string, whereas the path-based overload signals failure with
	 * null.
	 */
	public static String getPreviewBase64(FileModel fileModel) {
		if (fileModel == null) {
			return "";
		} else {

			return getPreviewBase64(fileModel.getFilePath(), fileModel.getMediaType());
		}
	}

	public static String getPreviewBase64(String filePath, String mimeType) {
		Bitmap previewBitmap = null;
		// Any category other than 1, 2 or 3 leaves previewBitmap null, so the method returns null.
		switch (FileModelController.getMediaFileTypeFromMIME(mimeType)) {
			case 1: // image: decoded preview bitmap
				try {
					previewBitmap = BitmapUtils.decodeBitmapFromPath(filePath, 100);
				} catch (Exception exception) {
					previewBitmap = null;
				}
				break;
			case 2: // whole file content is encoded
				File audioFile = new File(filePath);
				// The buffer is sized to the full file length, so the encoded string grows with
				// the file.
				byte[] inputData = new byte[(int) audioFile.length()];
				try (InputStream inputStream = new FileInputStream(audioFile)) {
					inputStream.read(inputData);
					inputStream.close();
				} catch (Exception exception) {
					XMPPServiceController.printStackTrace(exception);
					return null;
				}
				return Base64.encode(inputData);
			case 3: // video: thumbnail frame
				try {
					previewBitmap = BitmapUtils.createVideoThumbnailByTime(filePath, 500, 100);
				} catch (Exception exception) {
					previewBitmap = null;
				}
				break;
		}

		if (previewBitmap == null) {
			return null;
		} else {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			previewBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
			// The bitmap is recycled only after compress has copied its pixels into the stream.
			// Recycling earlier would leave nothing to encode.
			previewBitmap.recycle();
			return Base64.encode(byteArrayOutputStream.toByteArray());
		}
	}

}
