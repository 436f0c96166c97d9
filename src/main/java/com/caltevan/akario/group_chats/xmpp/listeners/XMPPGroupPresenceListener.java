package com.caltevan.akario.group_chats.xmpp.listeners;

import android.os.Message;

import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.xmpp.listeners.XMPPServiceListener;
import com.caltevan.common.CurrentSessionController;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.observer.EventType;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;

public class XMPPGroupPresenceListener extends XMPPServiceListener{
	
	private static XMPPGroupPresenceListener instance = null;  
			
	/**
	 * Singleton implementation of XMPPGroupPresenceListener
	 * @return a single instance of XMPPGroupPresenceListener
	 */
	public static XMPPGroupPresenceListener getInstance() {
		if (instance == null){
			instance = new XMPPGroupPresenceListener();
		}
		return instance;
	}
	
	@Override
	public void handleEvent(BaseEvent be) throws XMLException {
		if (be instanceof MucModule.MucEvent) {
			
			MucModule.MucEvent mucEvent = (MucModule.MucEvent) be;
			EventType eventType = mucEvent.getType();
			
			if(MucModule.OccupantComes.equals(eventType)){
				processPacket(mucEvent.getPresence());
			}else if(MucModule.OccupantChangedPresence.equals(eventType)){
				// presence changes of occupants are ignored
			}else if(MucModule.OccupantLeaved.equals(eventType)){
				processPacket(mucEvent.getPresence());
			}
			
		}
	}
	
	public void processPacket(Presence presence) throws XMLException {
		
		BareJID room = presence.getFrom().getBareJid();
		if (room == null)
			return;
		
		GroupChatModel group_chat_model = CurrentSessionController.getGroupChatModel(room);
		if (group_chat_model == null)
			return;
		
		sendToServiceCurrentClient(Message.obtain(null, 351, presence)); // 发送消息（消息类型， 消息内容）
	}
}
