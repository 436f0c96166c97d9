/*
 * Handles chat attachments. sendFile checks a local file's size and media category, then either
 * starts an HttpMultiPartPostFileModel upload on AsyncTaskController's pool or sends the caller's
 * Handler an error Message carrying the FileModel. Other helpers map paths, URLs and MIME strings
 * to file IDs, local paths and categories (1 image, 2 audio, 3 video, 4 other).
 * fromFileModelToViews turns a FileModel's attachment status and category into the visibility and
 * icons of a media row.
 */
package com.caltevan.akario.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.http.HttpMultiPartPostFileModel;
import com.caltevan.akario.http.listeners.UploadProgressListener;
import com.caltevan.akario.model.FileModel;
import com.caltevan.utils.FileTypeTable;
import com.caltevan.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class FileModelController {
	
	/**
	 * Returns the started upload task, or null when the file is rejected; in that case the
	 * attachment status becomes 2 and a Message with what 0, the matching error string and the
	 * FileModel is sent.
	 */
	public static AsyncTask<Object, ?, ?> sendFile(FileModel fm, Context context, Handler sendFileHandler, String sendfileUrl,Integer virtualID,String from,String to){

		String path = fm.getFilePath();
		XMPPServiceController.showLog("File Path:" + path);
		File f = new File(path);
		int mediaType = getMediaFileType(path);
		AsyncTask<Object, ?, ?> task = null;
		Message msg;
		// An upload needs under 20 * 1024 * 1024 = 20,971,520 bytes and a category other than 4. A
		// 25 MB mp3 is category 2 over the limit, so it reaches the audio_too_long branch; a small
		// .txt file is category 4 and gets media_type_wrong whatever its size.
		if(f.length() < (20 * 1024 * 1024) && mediaType != 4){    

			fm.setFileSize((int)f.length());
			task = new HttpMultiPartPostFileModel(f, fm , sendFileHandler,
					new UploadProgressListener(fm, sendFileHandler), sendfileUrl,virtualID,from,to);
			AsyncTaskController.startTask(task);
		}		
		else if(mediaType == 3){
			msg = sendFileHandler.obtainMessage(0 , context.getResources().getString(R.string.video_too_long));
			fm.setAttachmentStatus(2);
			if(msg != null){
				setErrorMessageData(fm,msg);
				sendFileHandler.sendMessage(msg);
			}
		}
		else if(mediaType == 2){
			msg = sendFileHandler.obtainMessage(0 , context.getResources().getString(R.string.audio_too_long));
			fm.setAttachmentStatus(2);
			if(msg != null){
				setErrorMessageData(fm,msg);
				sendFileHandler.sendMessage(msg);
			}
		}
		else if(mediaType == 1){
			msg = sendFileHandler.obtainMessage(0 , context.getResources().getString(R.string.picture_too_big));
			fm.setAttachmentStatus(2);
			if(msg != null){
				setErrorMessageData(fm,msg);
				sendFileHandler.sendMessage(msg);
			}
		} else {
			msg = sendFileHandler.obtainMessage(0 , context.getResources().getString(R.string.media_type_wrong));
			fm.setAttachmentStatus(2);
			if(msg != null){
				setErrorMessageData(fm,msg);
				sendFileHandler.sendMessage(msg);
			}
		}
		return task;

	}

	/**
	 * Stores the FileModel under the key "file"; getFileModelByMessage reads the same key, so both
	 * must change together.
	 */
	public static void setErrorMessageData(FileModel fm,Message msg){
		if(msg != null){
			Bundle bundle = new Bundle();
			bundle.putSerializable("file", fm);
			msg.setData(bundle);
		}
	}

	/**
	 * Returns null when the Message is null or carries no "file" entry.
	 */
	public static FileModel getFileModelByMessage(Message msg){
		FileModel fm = null;
		if(msg != null){				
			Bundle bundle = msg.getData();
			if(bundle != null)
				fm = (FileModel)bundle.getSerializable("file");
		}
		return fm;
	}


	/**
	 * Wraps the path in a new FileModel; the progress bar is shown at 0 and true is returned only
	 * when an upload task was started, otherwise the bar is hidden.
	 */
	public static boolean sendFile(String filePath, ProgressBar pb_file_upload, Context context, Handler sendfileHandler, String url,Integer virtualID,String from,String to) {
		boolean flag = false;
		FileModel fm = new FileModel();
		fm.setFilePath(filePath);
		if(sendFile(fm, context, sendfileHandler, url,virtualID,from,to) != null){
			pb_file_upload.setVisibility(View.VISIBLE);
			pb_file_upload.setProgress(0);
			flag = true;
		}else{
			pb_file_upload.setVisibility(View.GONE);
		}
		
		return flag;
	}

	/**
	 * The nested finally blocks close the output stream and then the input stream, even when a
	 * read or write fails. A missing source copies nothing and still returns true; only an
	 * exception makes the result false.
	 */
	public static boolean copyFile(String filePath, String targetPath) {

		boolean flag = true;
		try {
			int byteread = 0;
			File oldfile = new File(filePath);
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(filePath);
				try {
					FileOutputStream fs = new FileOutputStream(targetPath);
					try {
						byte[] buffer = new byte[1444];
						while ( (byteread = inStream.read(buffer)) != -1) {
							fs.write(buffer, 0, byteread);
						}
					} finally {
						fs.close();
					}
				} finally {
					inStream.close();
				}
			}
		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
			flag = false;
		}
		return flag;
	}

	public static String getFileID(FileModel fm){
		if(fm == null)
			return null;
		return getFileID(fm.getDownloadUrl());
	}

	/**
	 * Takes the text after the last "id=", so "files?id=abc" gives "abc". A URL without "id="
	 * comes back whole, and one rejected by StringUtil.isNull gives null.
	 */
	public static String getFileID(String url){
		String fileID = null;
		if(StringUtil.isNull(url)){
			return fileID;
		}
		String[] tempStrings = url.split("id=");
		fileID = tempStrings[tempStrings.length - 1];
		return fileID;
	}

	/**
	 * This helper and the two after it make the preview visible and pick a downloading, download
	 * or retry icon by MIME category. Category 4 leaves the previous image in place, and each
	 * helper returns false.
	 */
	private static boolean createFileContainerDownloading(FileModel fm, ImageView media_preview){
		boolean flag = false;
		media_preview.setVisibility(View.VISIBLE);
		media_preview.setBackgroundResource(0);
		switch(FileModelController.getMediaFileTypeFromMIME(fm)){
		case 1:
			media_preview.setImageResource(R.drawable.icon_picture_fake_preview);
			break;
		case 2:
			media_preview.setImageResource(R.drawable.icon_audio_right);
			break;
		case 3:
			media_preview.setImageResource(R.drawable.icon_film_fake_preview);
			break;
		}
		return flag;
	}
	private static boolean createFileContainerDownload(FileModel fm, ImageView media_preview){
		boolean flag = false;
		media_preview.setVisibility(View.VISIBLE);
		media_preview.setBackgroundResource(0);
		switch(FileModelController.getMediaFileTypeFromMIME(fm)){
		case 1:
			media_preview.setImageResource(R.drawable.icon_picture_downloading);
			break;
		case 2:
			media_preview.setImageResource(R.drawable.icon_audio_right);
			break;
		case 3:
			media_preview.setImageResource(R.drawable.icon_film_downloading);
			break;
		}
		return flag;
	}

	private static boolean createFileContainerRetry(FileModel fm, ImageView media_preview){
		boolean flag = false;
		media_preview.setVisibility(View.VISIBLE);
		media_preview.setBackgroundResource(0);
		switch(FileModelController.getMediaFileTypeFromMIME(fm)){
		case 1:
			media_preview.setImageResource(R.drawable.icon_picture_retry);
			break;
		case 2:
			media_preview.setImageResource(R.drawable.icon_audio_right_retry);
			break;
		case 3:
			media_preview.setImageResource(R.drawable.icon_film_retry);
			break;
		}
		return flag;
	}

	/**
	 * Returns true only when there is no preview bitmap and the category is image or video. A
	 * stored preview is shown as is, and audio or other files return false after the action text
	 * is set.
	 */
	private static boolean createFileContainer(FileModel fm, ImageView media_preview, TextView btn_media_action){
		boolean visible = true;
		if(fm.getPreview() == null){


			switch(FileModelController.getMediaFileTypeFromMIME(fm)){
			case 1:
				btn_media_action.setText(R.string.media_open);
				media_preview.setVisibility(View.VISIBLE);
				media_preview.setBackgroundResource(0);
				media_preview.setImageResource(R.drawable.icon_picture_fake_preview);
				break;
			case 2:
				btn_media_action.setText(R.string.media_play);
				media_preview.setVisibility(View.VISIBLE);
				media_preview.setBackgroundResource(0);
				media_preview.setImageResource(R.drawable.icon_audio_right);
				visible = false;
				break;
			case 3:
				btn_media_action.setText(R.string.media_play);
				media_preview.setVisibility(View.VISIBLE);
				media_preview.setBackgroundResource(0);
				media_preview.setImageResource(R.drawable.icon_film_fake_preview);
				break;
			default:
				btn_media_action.setText(R.string.media_open);
				visible = false;
				break;

			}
		}
		else{
			media_preview.setVisibility(View.VISIBLE);
			media_preview.setBackgroundResource(0);
			media_preview.setImageBitmap(fm.getPreview());
			visible = false;
		}
		return visible;
	}

	/**
	 * Every view is hidden first, so each status branch turns on only what it needs. A null
	 * FileModel hides the whole container. Statuses 4, 6 and 0 get the retry, downloading and
	 * download icons, with a progress bar only for 6, while statuses 1 and 3 go to
	 * createFileContainer. Any other status leaves the container visible and empty. The action
	 * button stays hidden in every branch and only its text changes; the result can be true only
	 * through createFileContainer.
	 */
	public static boolean fromFileModelToViews(FileModel fm, RelativeLayout rl_media_container, ImageView media_preview, ProgressBar media_progress_bar, TextView btn_media_action){
		boolean visible = false;
		media_progress_bar.setVisibility(View.GONE);
		media_preview.setVisibility(View.GONE);
		btn_media_action.setVisibility(View.GONE);
		if(fm == null){
			rl_media_container.setVisibility(View.GONE);
		}
		else{
			rl_media_container.setVisibility(View.VISIBLE);	
			switch (fm.getAttachmentStatus()) {
			case 4:
				btn_media_action.setVisibility(View.GONE);
				btn_media_action.setText(R.string.media_retry);
				visible = createFileContainerRetry(fm, media_preview);			
				break;
			case 6:
				media_progress_bar.setVisibility(View.VISIBLE);
				visible = createFileContainerDownloading(fm, media_preview);
				break;
			case 0:
				btn_media_action.setVisibility(View.GONE);
				btn_media_action.setText(R.string.media_download);
				visible = createFileContainerDownload(fm, media_preview);
				break;
			case 1:				
				visible = createFileContainer(fm, media_preview, btn_media_action);
				break;
			case 3:
				visible = createFileContainer(fm, media_preview, btn_media_action);
				break;
			default:
				break;
			}
		}
		return visible;
	}


	/**
	 * This method is to return whether the file exists.
	 * @param filePath The full path of the file.
	 * @return true if the file exists
	 */
	public static boolean fileExists(String filePath){
		File file = new File(filePath);		
		return file.exists();
	}

	/**
	 * Joins the app's files directory with the text after the last "=" in the URL, so
	 * "files?id=abc" maps to <filesDir>/abc. A URL without "=" is used whole, and a null context
	 * or URL gives null.
	 */
	public static String getMediaFilePath(Context context, String url){
		String path = null;
		int i = 0;
		if(context != null && url != null){
			i = url.lastIndexOf("=");
			path = context.getFilesDir() + "/" + url.substring(i + 1);
		}
		return path;
	}

	// 1 = image, 2 = audio, 3 = video, 4 = unsupported
	public static int getMediaFileType( String filePath )
	{
		int typeFlag = 4;
		try
		{
			// With no dot, dotPos is -1 and the whole path is taken as the extension; a null path
			// throws here and is caught, which leaves 4.
			int dotPos = filePath.lastIndexOf( "." );
			String fileType = filePath.substring( dotPos + 1 );
			fileType = fileType.toLowerCase(Locale.ENGLISH);
			// "mp3" is the only extension mapped to audio. Images and videos are looked up among
			// the map keys, so "a.JPG" lowercases to "jpg" and is category 1 if imageMimeTypeMap
			// has that key.
			if(fileType.equals("mp3")){
				typeFlag = 2;
			}else{
				if ( FileTypeTable.imageMimeTypeMap.containsKey( fileType ) ){
					typeFlag = 1;
				}else if ( FileTypeTable.videoMimeTypeMap.containsKey( fileType ) ){
					typeFlag = 3;
				}
			}
		}catch(Exception e){
			XMPPServiceController.printStackTrace(e);
		}
		
		return typeFlag;
	}
	
	public static int getMediaFileTypeFromMIME(FileModel fm){
		int type = 4;
		if(fm == null){
			return type;
		}

		type = getMediaFileTypeFromMIME(fm.getMediaType());

		return type;
	}

	/**
	 * Unlike getMediaFileType, this checks the maps' values (MIME strings) and checks audio first,
	 * so a string found in more than one map takes the earliest category.
	 */
	public static int getMediaFileTypeFromMIME(String fileType){
		int type = 4;
		if(!StringUtil.isNull(fileType)){
			if(FileTypeTable.audioMimeTypeMap.containsValue(fileType)){
				type = 2;
			}
			else if(FileTypeTable.imageMimeTypeMap.containsValue(fileType)){
				type = 1;
			}
			else if(FileTypeTable.videoMimeTypeMap.containsValue(fileType)){
				type = 3;
			}
		}
		return type;
	}
	
	/**
	 * Falls back to the ID taken from the download URL when StringUtil.notNull rejects the stored
	 * name.
	 */
	public static String getFileName(FileModel fm){
		String result = null;
		result = fm.getFileName();
		if(!StringUtil.notNull(result))
			result = getFileID(fm);
		return result;
	}
}
