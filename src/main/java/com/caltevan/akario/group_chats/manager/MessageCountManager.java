package com.caltevan.akario.group_chats.manager;

import android.content.Context;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.controller.MessageDBController;

public class MessageCountManager {
	
	public final static String TAG = MessageCountManager.class.getSimpleName();
	
	public static MessageCountManager instance = null;  
	
	public synchronized static MessageCountManager getInstance() {
		if (instance == null){
			instance = new MessageCountManager();
		}
		return instance;
	}
	
	private int all_message_count = 0;
	
	public int getAll_message_count() {
		return all_message_count;
	}

	
	private int chat_message_count = 0;
	
	public void setChatMessageCount(Context mContext) {
		chat_message_count = 0;
		chat_message_count += MessageDBController.getAllUnreadMessageCount(mContext);
		XMPPServiceController.showLog("chat_message_count="+ chat_message_count);
		setAllMessageCount();
	}
	
	public int getChat_message_count() {
		return chat_message_count;
	}

	private void setAllMessageCount() {
		all_message_count = 0;
		
		all_message_count = chat_message_count;
	}
	
	/**
	 * friend request count
	 */
	private int friendRequestCount = 0;
	
	public void setFriendRequestCount(int friendRequestCount) {
		this.friendRequestCount = friendRequestCount;
	}

	public int getFriendRequestCount() {
		return this.friendRequestCount; 
	}
	
}
