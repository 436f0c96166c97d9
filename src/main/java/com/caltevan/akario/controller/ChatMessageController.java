/*
 * Builds ChatMessage objects. createMessageChat checks raw incoming fields and returns null for
 * anything it rejects, and its overload adds an attachment FileModel to that result.
 * generteLoaclChatMessahe wraps local text in a JSON share envelope addressed from the current
 * session.
 */
package com.caltevan.akario.controller;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.FileModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.StringUtil;

import org.json.JSONObject;

import tigase.jaxmpp.core.client.JID;

@AnalystInstrumented
public class ChatMessageController {

  	public static final String SERVICE = "service";
  	public static final String MESSAGE_SHARE = "MessageShare";
  	protected static final String MESSAGE = "message";
  	/**
  	 * Returns null unless the local, remote and sender users and the id all pass
  	 * StringUtil.isNull, receivedStatus lies in 0..6, and the remote user does not contain the
  	 * current user's bare JID string; content and serviceType are not checked.
  	 */
  	public static ChatMessage createMessageChat(String localUser,
  			String remoteUser, String senderUser, String content,
  			int receivedStatus,
  			String id,
  			long timestamp, String serviceType){
  		ChatMessage cm = null;
  		
  		XMPPServiceController.showLog("recieve message success.");
  		
  		if(StringUtil.isNull(localUser)){
  			return cm;
  		}
  		
  		if(StringUtil.isNull(remoteUser)){
  			return cm;
  		}
  		
  		if(StringUtil.isNull(senderUser)){
  			return cm;
  		}
  		
  		if(StringUtil.isNull(id)){
  			return cm;
  		}
  		
  		if(receivedStatus < 0 || receivedStatus > 6){
  			return cm;
  		}
  		
  		// This is a substring test, so any remote value containing the current bare JID is
  		// dropped, including a full JID with a resource after it.
  		if(remoteUser.contains(CurrentSession.getCurrentUserBareJIDString())){
  			return cm;
  		}
  		
  		// Every accepted message starts with an empty FileModel; the attachment overload replaces
  		// it.
  		FileModel fm = new FileModel();
  		
		XMPPServiceController.showLog("Single Chat Message:" + content);
		
		cm = new ChatMessage(JID.jidInstance(localUser), 
				JID.jidInstance(remoteUser), 
				JID.jidInstance(senderUser), 
				content, 
				receivedStatus, 
				0, 
				timestamp, 
				id, 
				fm,
                serviceType);
  		
  		return cm;
  	}
  	
  	public static ChatMessage createMessageChat(String localUser,
  			String remoteUser, String senderUser, String content,
  			int receivedStatus,
  			String id,
  			long timestamp,String attachment, String serviceType){
        ChatMessage cm=createMessageChat(localUser,remoteUser, senderUser,content,receivedStatus,id,timestamp, serviceType);
        // A rejected message stays null, and an attachment rejected by StringUtil.notNull keeps
        // the empty FileModel.
        if(cm != null && StringUtil.notNull(attachment)){
			cm.setFileModel(new FileModel(attachment));
		}
  		return cm;
  	}

    /**
     * Builds a local message with content stored as {"service":"MessageShare","message":content}.
     * The message ID is the current time in milliseconds. remoteJID is used as both the remote user
     * and the sender.
     */
    public static ChatMessage generteLoaclChatMessahe(JID remoteJID,String content){
		ChatMessage cm=new ChatMessage();
		cm.setLocalUser(CurrentSession.getCurrentUserJID());
		cm.setRemoteUser(remoteJID);
		JSONObject json=new JSONObject();
		// A failing put is swallowed, so the content may hold only the fields written before it.
		try {
			json.put(SERVICE,MESSAGE_SHARE);
			json.put(MESSAGE,content);
		}catch (Exception e){

		}
		cm.setContentData(!(json instanceof JSONObject) ? json.toString() : JSONObjectInstrumentation.toString(json));
		// The timestamp and the ID come from two separate clock reads, so they can differ by a
		// millisecond.
		cm.setTimeStamp(System.currentTimeMillis());
		cm.setMessageID(String.valueOf(System.currentTimeMillis()));
		cm.setSenderJID(remoteJID);
		return cm;
	}

}
