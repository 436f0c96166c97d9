/*
 * Fetches an order over HTTP and saves a localized chat notice about it as chat messages. The
 * HttpAuthAsyncTask base calls sendRequest, which ignores the request string and asks for the
 * order by id. It then passes the response to parseResponse. parseOrderResponse turns the order's
 * city, room and building into message text, choosing an "add" or "remove" wording from
 * actionType. parseResponse then saves one message per receiver if the current user is the sender,
 * or one message from the sender otherwise. Each message's chat entry is created or refreshed
 * through putChatModel.
 */
package com.caltevan.akario.asynctasks;

import android.annotation.SuppressLint;
import android.os.Messenger;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.contentdata.ContentDataController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.http.HttpResult;
import com.caltevan.akario.http.MyHttpRequest;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.ChatModel;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.OrderModel;
import com.caltevan.network.parsers.OrdersParser;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.StringUtil;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;

@AnalystInstrumented
public class SaveCustomerOrderMessageTask extends HttpAuthAsyncTask {

	private String fromUserName;
	private List<String> receiverUserNames;
	private int orderId;
	private String orderNumber;
	private String actionType;

	public SaveCustomerOrderMessageTask(Messenger callback, String fromUserName, List<String> receiverUserNames, int orderId, String orderNumber, String actionType) {
		super(callback);
		this.fromUserName = fromUserName;
		this.receiverUserNames = receiverUserNames;
		this.orderId = orderId;
		this.orderNumber = orderNumber;
		this.actionType = actionType;
	}

	@Override
	protected HttpResult sendRequest(String requestString) {
		// The request string is unused; the order id set in the constructor decides what is
		// fetched.
		return MyHttpRequest.getOrderInfo(orderId);
	}

	@Override
	protected int getSuccessResult() {
		return 205;
	}

	@Override
	protected Boolean parseResponse(String successString) {
		// An empty response, or one that cannot be parsed into content, gives false and saves no
		// message.
		if (StringUtil.isNull(successString)) {
			return false;
		}
		ContentData contentData = parseOrderResponse(successString);
		if (contentData == null) {
			return false;
		}
		// When the current user sent the notice, each receiver gets its own message, with that
		// receiver as the remote party. For example, two receivers give two saved messages and two
		// chat entries.
		if (CurrentSession.getCurrentUserXMPPUsername().equals(fromUserName)) {
			for (String receiverUserNmae : receiverUserNames) {
				ChatMessage message = new ChatMessage(CurrentSession.getCurrentUserJID(), JID.jidInstanceFromUserId(receiverUserNmae), CurrentSession.getCurrentUserJID()
						, contentData, 6, 1, CurrentSession.getMessageCounter(), UUID.randomUUID().toString(),
						new FileModel());
				message.setTimeStamp(System.currentTimeMillis());
				MessageDBController.saveMessageToDB(getService(), message);
				putChatModel(message.getRemoteUserBareJIDString());
			}

		} else {
			// When someone else sent it, a single message is saved with that sender as both the
			// remote party and the author. receiverUserNames is not used in this case.
			JID senderJid = JID.jidInstanceFromUserId(fromUserName);
			ChatMessage message = new ChatMessage(CurrentSession.getCurrentUserJID(), senderJid, senderJid, contentData, 6,
					1, CurrentSession.getMessageCounter(), UUID.randomUUID().toString(), new FileModel());
			message.setTimeStamp(System.currentTimeMillis());
			MessageDBController.saveMessageToDB(getService(), message);
			putChatModel(message.getRemoteUserBareJIDString());
		}
		return true;
	}

	protected void putChatModel(String remoteUserBareJID) {
		// A null or empty JID string is skipped. An existing chat model is reused, and a new one
		// gets only its JID, before it is put back into the session.
		if (!StringUtil.isNull(remoteUserBareJID)) {
			ChatModel chatModel = CurrentSession.getSingeChatModelByBareJIDString(remoteUserBareJID);
			if (chatModel == null) {
				chatModel = new ChatModel();
				chatModel.setJID(BareJID.bareJIDInstance(remoteUserBareJID));
			}
			CurrentSession.putSingeChat(getService(), chatModel);
		}
	}

	@SuppressLint("StringFormatMatches")
	protected ContentData parseOrderResponse(String successString) {
		ContentData contentData = null;
		try {
			JSONObject retObject = JSONObjectInstrumentation.init(successString);
			// A response without an "order" key leaves contentData null. A JSONException is logged
			// and also gives null.
			if (retObject.has("order")) {
				OrderModel order = OrdersParser.parseOrder(retObject.getJSONObject("order"));
				// Only "appoint_add" and "invite_add" choose the "add" string. Any other
				// actionType, including null, chooses the "remove" string.
				int res = !"appoint_add".equals(actionType) && !"invite_add".equals(actionType) ? R.string.message_invite_point_remove : R.string.message_invite_point_add;
				// The chosen resource string is formatted with three arguments, in the order city,
				// room, building.
				contentData = ContentDataController.createMessageContentData(String.format(GetResourceUtil.getString(getService(), res)
						, order.getCityName(), order.getRoomName()
						, order.getBuildingName())
						, null);
			}
		} catch (JSONException e) {
			XMPPServiceController.printStackTrace(e);
		}
		return contentData;
	}

}
