/*
 * Fetches details for one group chat by room id and merges them into a GroupChatModel. The model
 * is stored in the session and returned as the task's result object. The constructor takes the
 * model, which may be null. sendRequest gets the id from getRoomID, and parseResponse fills the
 * model from the JSON reply. getResultObject returns that same model, so after a successful parse
 * it holds the parsed values, even when it was newly created.
 */
package com.caltevan.akario.group_chats.asynctasks;

import android.os.Messenger;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.asynctasks.HttpAuthAsyncTask;
import com.caltevan.akario.asynctasks.XMPPAsyncTask;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.http.HttpResult;
import com.caltevan.akario.http.MyHttpRequest;
import com.caltevan.common.CurrentSession;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.network.parsers.MemberParser;
import com.caltevan.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public class RequestGroupChatInfo extends HttpAuthAsyncTask {

	protected GroupChatModel groupChatModel = null;

	public RequestGroupChatInfo(Messenger replyMessenger, GroupChatModel model) {
		super(replyMessenger);
		this.groupChatModel = model;
	}

	@Override
	protected int getSuccessResult() {
		return 2601;
	}

	@Override
	protected int getFailResult() {
		return 2602;
	}

	@Override
	protected Object getResultObject() {
		return groupChatModel;
	}

	/**
	 * Prefers the model's room id and falls back to its resource string. For example, roomId 0
	 * with resource "42" gives 42, while a null model gives 0.
	 */
	protected int getRoomID() {
		int roomID = 0;

		if (groupChatModel == null)
			return roomID;

		roomID = groupChatModel.getRoomId();
		if (roomID <= 0)
			roomID = StringUtil.convertStringToInt(groupChatModel.getResource());

		return roomID;
	}

	@Override
	protected HttpResult sendRequest(String jsonRequest) {
		return MyHttpRequest.getGroupChatInfo(getRoomID());
	}

	@Override
	protected Boolean parseResponse(String json) {
		if (StringUtil.isNull(json))
			return false;

		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(json);
			int id = 0;
			// Without an "id" field the id stays 0, and that 0 still overwrites the room id below.
			if (jsonObject.has("id"))
				id = jsonObject.getInt("id");

			// A null model is replaced with a fresh one, so the response still produces a model to
			// store and return.
			if (groupChatModel == null)
				groupChatModel = new GroupChatModel();

			// The room JID is rebuilt from the id only when StringUtil.isCustomService does not
			// match the current bare JID.
			if (!StringUtil.isCustomService(groupChatModel.getBareJID()))
				groupChatModel.setRoomJID(id);

			groupChatModel.setRoomId(id);

			if (jsonObject.has("name"))
				groupChatModel.setName(jsonObject.getString("name"));
			if (jsonObject.has("mute"))
				groupChatModel.setIsMute(jsonObject.getBoolean("mute"));
			// Members are stored under the room id just set from the response, as a string such as
			// "42".
			if (jsonObject.has("members"))
				CurrentSession.addGroupChatMembers(String.valueOf(groupChatModel.getRoomId()),
						MemberParser.parseMembers(XMPPAsyncTask.getService(), jsonObject.getJSONArray("members")));

			CurrentSessionController.putGroupChatModel(XMPPAsyncTask.getService(), groupChatModel, true);
		} catch (JSONException ex) {
			XMPPServiceController.printStackTrace(ex);
			// A parse error fails the task. Fields already set on the model before the error keep
			// their new values, and the model is not stored in the session.
			return false;
		}

		return true;
	}

}
