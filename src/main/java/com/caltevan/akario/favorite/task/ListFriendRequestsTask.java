/*
 * Fetches the friend request list over HTTP and publishes how many of those requests are still
 * unreviewed. HttpAuthAsyncTask drives it through sendRequest and parseResponse, and the two
 * result codes are what this task gives the base class for success and failure. A request counts
 * as new only when its user id is not stored in ReviewedContactsRequestDB, and the final count
 * replaces the value in MessageCountManager.
 */
package com.caltevan.akario.favorite.task;

import android.os.Messenger;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.asynctasks.HttpAuthAsyncTask;
import com.caltevan.akario.asynctasks.XMPPAsyncTask;
import com.caltevan.akario.db.models.ReviewedContactsRequestDB;
import com.caltevan.akario.group_chats.manager.MessageCountManager;
import com.caltevan.akario.http.HttpResult;
import com.caltevan.akario.http.MyHttpRequest;
import com.caltevan.models.MemberRequestModel;
import com.caltevan.network.parsers.MemberParser;
import com.caltevan.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

@AnalystInstrumented
public class ListFriendRequestsTask extends HttpAuthAsyncTask {
    /**
     * Built when the task is constructed, using the service context from XMPPAsyncTask.getService.
     */
    private ReviewedContactsRequestDB reviewedContactsRequestDB = new ReviewedContactsRequestDB(XMPPAsyncTask.getService());

    public ListFriendRequestsTask(Messenger replyMessenger) {
        super(replyMessenger);
    }

    @Override
    protected int getSuccessResult() {
        return 13501;
    }

    @Override
    protected int getFailResult() {
        return 13502;
    }

    @Override
    protected HttpResult sendRequest(String jsonRequest) {
        // The request body passed in as jsonRequest is not used.
        return MyHttpRequest.getFriendRequestsList();
    }

    @Override
    protected Boolean parseResponse(String json) {

        // A null or empty body fails without touching the stored count.
        if (StringUtil.isNull(json)) {
            return false;
        }
        int new_request = 0;

        try {
            JSONArray arrResult = JSONArrayInstrumentation.init(json);
            List<MemberRequestModel> contactsRequest = MemberParser.parseNewRequests(XMPPAsyncTask.getService(), arrResult);

            // Count only requests that have not been reviewed yet
            for (MemberRequestModel contactRequest : contactsRequest) {
                if (reviewedContactsRequestDB != null) {
                    // Each exist call reads the whole reviewed table, so checking N requests reads
                    // it N times.
                    if (!reviewedContactsRequestDB.exist(contactRequest.getUser_id())) {
                        new_request++;
                    }
                }
            }

            // Set even when zero. For example, 3 fetched requests with 2 already reviewed store a
            // count of 1.
            MessageCountManager.getInstance().setFriendRequestCount(new_request);
        } catch (JSONException e) {
            XMPPServiceController.printStackTrace(e);
            // Malformed JSON fails and leaves the previous count in place.
            return false;
        }

        return true;
    }
}
