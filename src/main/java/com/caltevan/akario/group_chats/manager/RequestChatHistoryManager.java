package com.caltevan.akario.group_chats.manager;

import com.caltevan.akario.XMPPService;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.controller.HistoryrecordlabelDBController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.group_chats.model.HistoryRecordLabel;
import com.caltevan.akario.group_chats.model.RequestChatHistoryModel;
import com.caltevan.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import tigase.jaxmpp.core.client.JID;

public class RequestChatHistoryManager {
	private static RequestChatHistoryManager instance = null;
	private Map<String,RequestChatHistoryModel> requestHistoryMap = new HashMap<String,RequestChatHistoryModel>();
	public synchronized static RequestChatHistoryManager getInstance() {
		if (instance == null) {
			instance = new RequestChatHistoryManager();
		}
		return instance;
	}
	public void addRequestHistory(String queryId, JID remoteJIDModel,long startTime,long endTime,
			boolean isRefresh) {
		if(remoteJIDModel == null || StringUtil.isNull(remoteJIDModel.getBareJid().toString()) 
				|| StringUtil.isNull(queryId)){
			return;
		}
		requestHistoryMap.put(queryId, new RequestChatHistoryModel(queryId, 
				remoteJIDModel, startTime, endTime, isRefresh));
	}
	
	public void checkFinalMessage(String queryId, boolean complete){
		if(StringUtil.isNull(queryId)){
			return;
		}
		RequestChatHistoryModel requestChatHistoryModel = requestHistoryMap.get(queryId);
		if(requestChatHistoryModel != null){
			boolean isRefresh = requestChatHistoryModel.isRefresh();
			String withJidString = requestChatHistoryModel.getWithJidString();
			XMPPService xmppService = XMPPServiceController.getService();
			if(isRefresh && complete){
				//do nothing
			}else if(isRefresh && !complete){
				MessageDBController.updateLastMessageToGepMessage(xmppService, requestChatHistoryModel.getRemoteJIDModel(), 
						1);
			}else if(!isRefresh && complete){
				HistoryrecordlabelDBController.saveHistoryrecordlabelToDB(xmppService,new HistoryRecordLabel(withJidString, true));
			}else if(!isRefresh && !complete){
				HistoryrecordlabelDBController.saveHistoryrecordlabelToDB(xmppService,new HistoryRecordLabel(withJidString, false));
			}
		}
	}
	
	public boolean getRequestIsRefresh(String queryId){
		RequestChatHistoryModel requestChatHistoryModel = requestHistoryMap.get(queryId);
		if(requestChatHistoryModel == null){
			return false;
		}
		return requestChatHistoryModel.isRefresh();
	}
}
