package com.caltevan.akario.group_chats.xmpp.listeners;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.akario.xmpp.listeners.XMPPServiceListener;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.StringUtil;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public class XMPPGroupChatInvitationListener extends XMPPServiceListener{

	private static XMPPGroupChatInvitationListener instance = null;  
	
	/**
	 * Singleton implementation of XMPPGroupChatInvitationListener
	 * @return a single instance of XMPPGroupChatInvitationListener
	 */
	public static XMPPGroupChatInvitationListener getInstance() {
		if (instance == null){
			instance = new XMPPGroupChatInvitationListener();
		}
		return instance;
	}
	
	@Override
	public void handleEvent(BaseEvent be) {
		
		if (be instanceof MucModule.InvitationEvent) {
			try{
				MucModule.InvitationEvent ie = ((MucModule.InvitationEvent) be);
				String inviter = InstanceModel.getInstanceDomain();
				JID inviterJID = ie.getInviterJID();
				if (inviterJID != null)
					inviter = inviterJID.toString();
				
				invitationReceived(ie.getRoomJID().toString(), inviter,
						ie.getReaseon(), ie.getPassword(), ie.getMessage());
			}
			catch(Exception e){
				XMPPServiceController.printStackTrace(e);
			}
		}
		
	}

	/**
	 * Listen to chat invitations. 监听群聊邀请.
	 */
	private void invitationReceived(String room, String inviter, String reason, String password, Message message)
			throws XMLException {
		if (StringUtil.isNull(reason) || StringUtil.isNull(room))
			return;
	
		if (CurrentSession.getGroupChatModelByRoomJID(BareJID.bareJIDInstance(room)) == null){
		}
		
		if (!StringUtil.isNull(inviter)) {
			XMPPServiceController.showLog("Received a group chat invitation from "
							+ inviter + " in the room " + room
							+ " with reason " + reason + " and message "
							+ message);
			
			try {
				CurrentSession.getRoster().add(BareJID.bareJIDInstance(room), reason, null);
			} catch (Exception e) {
				XMPPServiceController.printStackTrace(e);
			}
		} 
	}
	
}
