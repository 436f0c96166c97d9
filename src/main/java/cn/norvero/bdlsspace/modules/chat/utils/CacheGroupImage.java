/*
 * Fetches the details of a batch of chat groups and refreshes a conversation adapter when the
 * responses are in. setCatcheImage records the ids and sends one group request per id, passing
 * this object as the callback. Responses tagged as group requests go to countFinished, which
 * advances a counter shared across every batch and compares it with the number of ids recorded.
 * GenerateTask only records trace entry and exit.
 */
package cn.norvero.bdlsspace.modules.chat.utils;

import android.content.Context;
import android.os.AsyncTask;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.chat.adapters.ChatJMessageConversationAdapter;
import cn.norvero.bdlsspace.network.serverRequests.ChatGroupRequest;

import com.android.volley.VolleyError;
import com.caltevan.network.parsers.ChatGroupParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests every listed chat group and refreshes the conversation adapter once enough group
 * responses have completed.
 */
public class CacheGroupImage implements NetworkResponseInterface {
    private Context context;
    /**
     * Ids accumulate across every call to setCatcheImage and are never cleared, so its size is the
     * running total that countFinished compares against.
     */
    private List<Integer> groupIdList = new ArrayList<>();
    /**
     * Counts finished group requests, but only for callbacks whose tag matches the group request.
     */
    private int allCountIndex = 0;

    private ChatJMessageConversationAdapter chatJMessageConversationAdapter;

    @AnalystInstrumented
    private class GenerateTask extends AsyncTask implements TraceFieldInterface {

        /**
         * Set through _nbs_setTrace and used as the trace context when entering methods.
         */
        public AnalystTraceUnit _nbs_trace;

        public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
            try {
                this._nbs_trace = traceUnit;
            } catch (Exception e) {
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // If the trace field is missing at runtime, the NoSuchFieldError branch enters the
                // method with no trace context instead.
                TraceAnalyst.enterMethod(_nbs_trace, "CacheGroupImage$GenerateTask#doInBackground", null);
            } catch (NoSuchFieldError e) {
                TraceAnalyst.enterMethod(null, "CacheGroupImage$GenerateTask#doInBackground", null);
            }
            // The background step does no work beyond tracing and always returns null.
            TraceAnalyst.exitMethod();
            TraceAnalyst.unloadTraceContext(this);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                TraceAnalyst.enterMethod(_nbs_trace, "CacheGroupImage$GenerateTask#onPostExecute", null);
            } catch (NoSuchFieldError e) {
                TraceAnalyst.enterMethod(null, "CacheGroupImage$GenerateTask#onPostExecute", null);
            }
            super.onPostExecute(result);
            TraceAnalyst.exitMethod();
        }
    }

    public CacheGroupImage(Context context, ChatJMessageConversationAdapter chatJMessageConversationAdapter) {
        this.context = context;
        this.chatJMessageConversationAdapter = chatJMessageConversationAdapter;
    }


    /**
     * 初始化缓存
     */
    public void setCatcheImage(List<Integer> groupId_list) {
        // Ids are added before any request is sent, so the target size already covers this whole
        // batch when responses are counted. An empty list sends nothing and so never notifies.
        groupIdList.addAll(groupId_list);
        for (Integer groupId : groupId_list) {
            ChatGroupRequest.getEverythingInAChatGroup(context, CacheGroupImage.this, groupId.intValue());
        }

    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        if (ChatGroupRequest.TAG_GET_EVERYTHING_IN_A_CHAT_GROUP.equals(tag)) {
            // The callback object is cast to Integer and handed to the parser as the group id.
            ChatGroupParser.parseChatGroup(context, response, (Integer) object);
            // Every finished group response is counted, whether it succeeded, failed or found the
            // network unavailable.
            countFinished();
        }

    }

    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    @Override
    public void onError(String tag, Object object, int errorResponse, VolleyError error) {
        if (ChatGroupRequest.TAG_GET_EVERYTHING_IN_A_CHAT_GROUP.equals(tag)) {
            // A failed request still counts, so one failed group does not hold back the refresh
            // for the rest.
            countFinished();
        }
    }

    @Override
    public void onNetworkUnAvailable(String tag, Object object, boolean isNetWorkOK) {
        if (ChatGroupRequest.TAG_GET_EVERYTHING_IN_A_CHAT_GROUP.equals(tag)) {
            countFinished();
        }
    }

    private void countFinished() {
        // With 2 ids, the first response gives 1 < 2 and no refresh, and the second gives 2 >= 2
        // and refreshes.
        allCountIndex++;
        // Notifies once the finished count reaches the number of ids collected so far. With
        // ">=", every later response notifies again. If 3 ids finish before 3 more are added,
        // it notifies at 3 and again from 6 on.
        if (allCountIndex >= groupIdList.size()) { //全部缓存完毕
            chatJMessageConversationAdapter.notifyDataSetChanged();
        }
    }
}
