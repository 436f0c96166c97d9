/*
 * Plays MP3 attachments through Mp3Operate. openPushToTalk keeps one player per file path in a
 * shared map and remembers the last one started. Starting a different file cancels that previous
 * player, while a second call for the same path cancels its player instead of replaying.
 * closeAllOperate cancels and unregisters every player. openMediaFile decrypts an audio attachment
 * to a separate file, plays it and deletes that copy.
 */
package com.caltevan.akario.controller;

import android.content.Context;
import android.util.Log;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.safetalk.media.Mp3Operate;
import com.caltevan.utils.CryptoUtils;
import com.caltevan.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaController {
	/**
	 * Keyed by FileModel file path. Entries are added only by addMp3Operate, which skips null
	 * players and paths rejected by StringUtil.isNull.
	 */
	private static final Map<String, Mp3Operate> mp3Operates = new HashMap<String, Mp3Operate>();
	private static Mp3Operate topMp3Operate = null;
	public static void openPushToTalk(FileModel fm, ContentData cd, Context context){
		if(fm != null){
			Mp3Operate operate = mp3Operates.get(fm.getFilePath());

			// Players are compared by reference, so the current player of this same file is not
			// cancelled here.
			if(MediaController.topMp3Operate != null && MediaController.topMp3Operate != operate )
				MediaController.topMp3Operate.cancelPlay();

			if(operate == null){
				Mp3Operate mo = new Mp3Operate();
				mo.playMp3(cd.getPreview(), fm, context);

				MediaController.addMp3Operate(fm.getFilePath(), mo);
				MediaController.topMp3Operate = mo;
			}
			else
				operate.cancelPlay();
		}
	}

	public static void closeAllOperate(){

		// Loops over a copy of the keys because removeMp3Operate changes the map during the loop;
		// iterating the live key set would throw ConcurrentModificationException.
		for(String key:new ArrayList<String>(mp3Operates.keySet()))
		{
			Mp3Operate operate = mp3Operates.get(key);
			if(operate != null){
				operate.cancelPlay();
				MediaController.removeMp3Operate(key);
			}
		}

		MediaController.topMp3Operate = null;
	}


	public static void addMp3Operate(String filePath, Mp3Operate mo){
		if(mo != null && !StringUtil.isNull(filePath))
			mp3Operates.put(filePath, mo);
	}


	public static void removeMp3Operate(String filePath){
		if(!StringUtil.isNull(filePath)){
			mp3Operates.remove(filePath);
		}
	}

	public static void removeMp3Operate(FileModel fm){
		if(fm != null){
			removeMp3Operate(fm.getFilePath());
		}
	}

	
	/**
	 * Returns true when a status 1 or 3 attachment's file exists, whether or not it is audio. For
	 * a missing file it sets status 0, clears previewCreated and returns false.
	 */
	private static boolean openMediaFile(FileModel fm,Context context){
		boolean handled = false;
		if(fm != null){
			final int attachmentStatus = fm.getAttachmentStatus();
			final int attachementType =  FileModelController.getMediaFileTypeFromMIME(fm);    	
			Log.i("BST_XMPP", "Trying to open message with attachment: " + attachementType);
			String filePath = fm.getFilePath();
			if(!StringUtil.isNull(filePath)){
				if(attachmentStatus == 1
						|| attachmentStatus == 3){
					 if(FileModelController.fileExists(filePath)){
						// only audio attachments are played here
						if (attachementType == 2){
							String voiceFilePath = fm.getFilePath();
							Log.i("BST_XMPP", "Trying to open: " + voiceFilePath);


							voiceFilePath = CryptoUtils.decryptFile(voiceFilePath, context).getAbsolutePath();


							try {
								// The true argument keeps read access to the owner alone.
								new File(voiceFilePath).setReadable(true, true);
							} catch (SecurityException e) {
								XMPPServiceController.printStackTrace(e);
							}
							Mp3Operate voiceOp = new Mp3Operate();
							if(!voiceOp.playMp3(voiceFilePath, fm)){
								fm.setAttachmentStatus(0);
							}					
							// The player holds its own descriptor, so the decrypted copy goes now.
							new File(voiceFilePath).delete();
						}
						handled = true;
					}
					 else {
							// mark the file as not downloaded
						 	fm.setAttachmentStatus(0);
						 	fm.setPreviewCreated(false);
					 }
				}
			}
		}
		return handled;
	}
}
