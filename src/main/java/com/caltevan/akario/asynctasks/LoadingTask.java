/*
 * Serves as the base loading task. Its default doInBackground reports success (149) with no work.
 * onPostExecute clears the shared loadingInProgress flag, disconnects through ConnectionController
 * on the fail code 150, and sends the result code to the current client, attaching
 * authOrizedErrorMessage when the code is 401. addGroupChatModels refreshes group chats from the
 * server into the database and session, and falls back to the database copy when the request
 * fails.
 */
package com.caltevan.akario.asynctasks;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.controller.GroupDBController;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.http.HttpResult;
import com.caltevan.akario.http.MyHttpRequest;
import com.caltevan.akario.xmpp.ConnectionController;
import com.caltevan.common.CurrentSession;
import com.caltevan.network.parsers.ChatGroupParser;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

@AnalystInstrumented
public class LoadingTask extends XMPPAsyncTask<Object, Void, Integer> {
    /**
     * Static, so one flag is shared by every instance; onPostExecute resets loadingInProgress to
     * false whatever the result.
     */
    protected static final AtomicBoolean loadingInProgress = new AtomicBoolean(false);
    protected static final AtomicBoolean loginInProgress = new AtomicBoolean(false);

    protected String password;
    protected String wechatCode;
    protected String authOrizedErrorMessage = null;

    public LoadingTask(Messenger messenger) {
        super(messenger);
    }

    @Override
    protected int getSuccessResult() {
        return 149;
    }

    @Override
    protected int getFailResult() {
        return 150;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return getSuccessResult();
    }

    @Override
    protected void onPostExecute(Integer result) {
        loadingInProgress.set(false);
        if (result == getFailResult()) {
            // Exceptions from the disconnect are only logged, so the result is still sent to the
            // client.
            try {
                ConnectionController.disconnect(getService());
            } catch (Exception e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        Message ack = Message.obtain(null, result);
        // Only a 401 result carries an object; every other code is sent as a bare message.
        if (result == 401) {
            ack.obj = authOrizedErrorMessage;
        }
        sendToServiceCurrentClient(ack);
    }

    /**
     * get groupchatModel information and add to local db
     */
    protected boolean addGroupChatModels() {
        boolean success = true;
        HttpResult groupChatHttpResult = MyHttpRequest.getGroupChats();
        Context context = getService();
        if (HttpAuthAsyncTask.isSuccess(groupChatHttpResult)) {
            // The stored groups are cleared before parsing, so if parsing throws JSONException the
            // table stays empty and the method returns false.
            GroupDBController.clearGroupModelsFromDB(context);
            try {
                JSONArray chatGroups = JSONArrayInstrumentation.init(groupChatHttpResult.getResult());
                List<GroupChatModel> newGroupChats = ChatGroupParser.parseChatGroups(context, chatGroups);
                for (Iterator<GroupChatModel> iterator = newGroupChats.iterator(); iterator.hasNext(); ) {
                    GroupChatModel groupChatModel = iterator.next();
                    // Groups fetched from the server are passed with true, while those reloaded
                    // from the database below are passed with false.
                    CurrentSession.putGroupChat(context, groupChatModel, true);
                }
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
                success = false;
            }
        } else {
            // When the request fails, groups are reloaded from the database into the session, yet
            // the method returns false to show the server data was not refreshed.
            Collection<GroupChatModel> chatRooms = GroupDBController.loadGroupModelsFromDB(context);
            for (Iterator<GroupChatModel> iterator = chatRooms.iterator(); iterator.hasNext(); ) {
                GroupChatModel groupChatModel = iterator.next();
                CurrentSession.putGroupChat(context, groupChatModel, false);
            }
            success = false;
        }
        return success;
    }

}
