package com.caltevan.akario.group_chats.controller;

import android.content.Context;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.asynctasks.RequestChatHistoryTask;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.utils.StringUtil;

import tigase.jaxmpp.core.client.JID;

public class RequestChatHistoryController {

	public static ChatMessage getLastMessageByWith(Context context,String withJidString){
		return null;
	}
	
	public static void refreshHistoryMessage(Context context,JID withJidModel,Integer companyId){
		ChatMessage lastMessage = getLastMessageByWith(context, withJidModel.getBareJid().toString());
		if(XMPPServiceController.getService() != null){
			AsyncTaskController.startTask(new RequestChatHistoryTask(null,withJidModel,
					lastMessage != null ? lastMessage.getTimeStampValue() : 0L, 0L,false,20,null,null, companyId));
		}
		
	}

	public static void setHistoryMessageStatus(ChatMessage chatMessage,JID fromJID,String messageType,boolean isMine){
		if(chatMessage != null) {
			if(StringUtil.isConferenceJid(fromJID)){
				setGroupChatHistoryMessageStatus(chatMessage, messageType,isMine);
			}else{
				setSingleChatHistoryMessageStatus(chatMessage, messageType,isMine);
			}
		}
	}
	
	private static void setGroupChatHistoryMessageStatus(ChatMessage chatMessage,String messageType,boolean isMine){
		if(!isMine) setFromGroupChatHistoryMessageStatus(chatMessage, messageType);
	}
	
	private static void setFromGroupChatHistoryMessageStatus(ChatMessage chatMessage,String messageType){
		chatMessage.setDeliveryStatus(1);
	}

	private static void setSingleChatHistoryMessageStatus(ChatMessage chatMessage,String messageType,boolean isMine){
		if(isMine){
			setCurrentUserSentHistorMesssageStatus(chatMessage,messageType);
		}else{
			setOtherUserSentHistoryMessageStatus(chatMessage,messageType);
		}
	}
	
	private static void setCurrentUserSentHistorMesssageStatus(ChatMessage chatMessage,String messageType){
		setOtherUserSentHistoryMessageStatus(chatMessage,messageType);
	}
	
	private static void setOtherUserSentHistoryMessageStatus(ChatMessage chatMessage,String messageType){
		chatMessage.setDeliveryStatus(6);
	}

	
}
