/*
 * Sends a chat-history query IQ to the server and records it so the reply can be matched later.
 * The constructor holds every query bound. doInBackground creates a new request id, builds the IQ
 * from the bounds, and submits it with this task as the response handler. The request is
 * registered with RequestChatHistoryManager under that id only if the submit succeeds. Only
 * failure is reported from here.
 */
package com.caltevan.akario.asynctasks;

import android.os.Messenger;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.chat.iq.RetrieveHistoryIQ;
import com.caltevan.akario.group_chats.manager.RequestChatHistoryManager;
import com.caltevan.utils.StringUtil;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.UIDGenerator;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

public class RequestChatHistoryTask extends XMPPAsyncTask<Object, Void, Boolean> {

	private JID remoteJIDModel;
	private long timeStamp;
	private long endTime;
	private boolean isRefresh;
	private int requestCount;
	private String startMessageId;
	private String endMessageId;
	/**
	 * companyId may be null. It is turned into a string only when the IQ is built.
	 */
	private Integer companyId;

	@Override
	protected int getSuccessResult() {
		return 1101;
	}

	@Override
	protected int getFailResult() {
		return 1102;
	}

	public RequestChatHistoryTask(Messenger callBack, JID remoteJIDModel, long timeStamp, long endTime, boolean isRefresh, int requestCount, String startMessageId,
			String endMessageId, Integer companyId) {
		super();
		callbackMessenger = callBack;
		this.remoteJIDModel = remoteJIDModel;
		this.timeStamp = timeStamp;
		this.endTime = endTime;
		this.isRefresh = isRefresh;
		this.requestCount = requestCount;
		this.startMessageId = startMessageId;
		this.endMessageId = endMessageId;
		this.companyId = companyId;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			// The new id goes into both the IQ and the manager entry, which ties the server's
			// reply back to this query's bounds and refresh flag.
			String requestId = UIDGenerator.next();
			String remoteJIDString = null;
			// If no contact is given, a null JID string goes into the IQ.
			if (remoteJIDModel != null) {
				remoteJIDString = remoteJIDModel.getBareJid().toString();
			}
			boolean submitResult = XMPPServiceController.submitIQForResponse(
					new RetrieveHistoryIQ(remoteJIDString, timeStamp, endTime, requestId, requestCount, startMessageId, endMessageId, StringUtil
							.convertIntToString(companyId)), StanzaType.set, this);
			if (submitResult) {
				RequestChatHistoryManager.getInstance().addRequestHistory(requestId, remoteJIDModel, timeStamp, endTime, isRefresh);
			}
			return submitResult;
		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// A successful submit sends nothing here. Only a false result calls reportError.
		if (result.equals(false)) {
			reportError();
		}
	}
}
