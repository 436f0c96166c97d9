package com.caltevan.akario.group_chats.xmpp.listeners;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.xmpp.listeners.XMPPMessageListener;
import com.caltevan.akario.xmpp.listeners.XMPPServiceListener;
import com.caltevan.common.CurrentSessionController;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.xmpp.modules.chat.MessageModule;

public class XMPPGroupMessageListener extends XMPPMessageListener {
	
	static final int defaultMessageStatus = 1;
	static final int ackSuccessWhat = 305;
	
	private static XMPPGroupMessageListener instance = null;  
	
	@Override
	protected int getAckSuccessWhat() {
		return ackSuccessWhat;
	}

	@Override
	protected int getDefaultMessageStatus() {
		return defaultMessageStatus;
	}

	@Override
	public void handleEvent(BaseEvent be) throws JaxmppException {
		try{
			BareJID roomJID = ((MessageModule.AbstractMessageEvent) be).getMessage().getFrom().getBareJid();

			MessageModule.AbstractMessageEvent messageEvent = (MessageModule.AbstractMessageEvent) be;
			GroupChatModel groupChatModel = CurrentSessionController.getGroupChatModel(roomJID);
			if(groupChatModel == null){
				groupChatModel = new GroupChatModel(roomJID);
				CurrentSessionController.putGroupChatModel(XMPPServiceListener.getService(), groupChatModel);
			}
			XMPPMessageListener.processMessageEvent(messageEvent, groupChatModel);
		}catch(Exception e){
			XMPPServiceController.printStackTrace(e);
		}
	}

	/**
	 * Singleton implementation of XMPPGroupMessageListener
	 * @return a single instance of XMPPGroupMessageListener
	 */
	public static XMPPGroupMessageListener getInstance() {
		if (instance == null){
			instance = new XMPPGroupMessageListener();
		}
		return instance;
	}
}
