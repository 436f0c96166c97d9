/*
 * Fetches the friend list over HTTP and stores the parsed members with CurrentSession.saveFriends.
 * HttpAuthAsyncTask calls sendRequest and then parseResponse, and the two codes are the success
 * and fail results it reports.
 */
package com.caltevan.akario.favorite.task;

import android.os.Messenger;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.asynctasks.HttpAuthAsyncTask;
import com.caltevan.akario.asynctasks.XMPPAsyncTask;
import com.caltevan.akario.http.HttpResult;
import com.caltevan.akario.http.MyHttpRequest;
import com.caltevan.common.CurrentSession;
import com.caltevan.network.parsers.MemberParser;

import org.json.JSONArray;
import org.json.JSONException;

@AnalystInstrumented
public class ListFriendsTask extends HttpAuthAsyncTask {

	public ListFriendsTask(Messenger replyMessenger) {
		super(replyMessenger);
	}

	@Override
	protected int getSuccessResult() {
		return 13401;
	}

	@Override
	protected int getFailResult() {
		return 13402;
	}

	@Override
	protected HttpResult sendRequest(String jsonRequest) {
		return MyHttpRequest.getFriendsList();
	}

	@Override
	protected Boolean parseResponse(String json) {
		// Unlike ListFriendRequestsTask there is no empty-body check; a body that is not a JSON
		// array throws JSONException and yields false.
		try {
			JSONArray arrResult = JSONArrayInstrumentation.init(json);
			CurrentSession.saveFriends(MemberParser.parseMembers(XMPPAsyncTask.getService(), arrResult));
		} catch (JSONException e) {
			XMPPServiceController.printStackTrace(e);
			// On a parse error saveFriends is not called, so the previously saved friends stay.
			return false;
		}

		return true;
	}

}
