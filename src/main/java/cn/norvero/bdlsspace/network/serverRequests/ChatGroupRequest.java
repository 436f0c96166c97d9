/*
 * Builds the REST calls for group chats. Every URL starts from the root API builder plus
 * client/chatgroups and may be followed by a room id and a sub-resource such as all, members or
 * mute. The URL is handed to RequestFactory with an HTTP method, an optional JSON payload, the
 * caller's callback and a tag naming the operation. Most public methods return silently when
 * context or callback is null: they send nothing and never invoke the callback. Some calls also
 * forward a model or cached object next to the tag, and private helpers turn member lists into the
 * JSON bodies for create and add-members.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.networkUtils.Modify;

import com.android.volley.Request;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.models.MemberModel;
import com.caltevan.utils.MLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupRequest extends ServerRequest {

    /**
     * Log tag used when building the create payload throws a JSONException.
     */
    private static String TAG = ChatGroupRequest.class.getSimpleName();

    /**
     * REQUEST TAGS
     **/
    public static String TAG_CREATE_CHAT_GROUP = "TAG_CREATE_CHAT_GROUP";
    public static String TAG_GET_MY_CHAT_GROUP = "TAG_GET_MY_CHAT_GROUP";
    public static String TAG_GET_CHAT_GROUP_BY_ID = "TAG_GET_CHAT_GROUP_BY_ID";
    public static String TAG_GET_EVERYTHING_IN_A_CHAT_GROUP = "TAG_GET_EVERYTHING_IN_A_CHAT_GROUP";
    public static String TAG_MODIFY_CHAT_GROUP_NAME = "TAG_MODIFY_CHAT_GROUP_NAME";
    public static String TAG_REMOVE_CHAT_GROUP = "TAG_REMOVE_CHAT_GROUP";
    public static String TAG_GET_CHAT_GROUP_MEMBERS = "TAG_GET_CHAT_GROUP_MEMBERS";
    public static String TAG_ADD_MEMBERS_TO_CHAT_GROUP = "TAG_ADD_MEMBERS_TO_CHAT_GROUP";
    public static String TAG_REMOVE_MEMBERS_FROM_GROUP_CHAT = "TAG_REMOVE_MEMBERS_FROM_GROUP_CHAT";
    public static String TAG_QUIT_GROUP_CHAT = "TAG_QUIT_GROUP_CHAT";
    public static String TAG_MUTE_CHAT_GROUP = "TAG_MUTE_CHAT_GROUP";
    public static String TAG_UNMUTE_CHAT_GROUP = "TAG_UNMUTE_CHAT_GROUP";

    /**
     * Key of the user id array inside the create-group body.
     */
    private static String MEMEBR_IDS = "member_ids";

    public ChatGroupRequest() {}

    /**
     * Every method extends this base, so room 12 becomes client/chatgroups/12 relative to the root
     * API URL.
     */
    public static Uri.Builder getChatGroupUriBuilder() {
        Uri.Builder builder = getRootAPIUriBuilder();

        builder.appendPath("client");
        builder.appendPath("chatgroups");

        return builder;
    }

    /**
     * POSTs {"member_ids":[...],"name":...} to the collection URL as an object request. A null
     * member list sends nothing, and an empty or null name is left out of the body.
     */
    public static void createChatGroup(Context context, NetworkResponseInterface callback, List<MemberModel> members,
                                       String name) {
        if (context == null)
            return;
        if (callback == null)
            return;

        if (members == null)
            // members should never be null
            return;

        JSONObject payload = createChatGroupPayload(members, name);
        if (payload == null)
            return;

        Uri.Builder builder = getChatGroupUriBuilder();

        RequestFactory.makeObjectRequest(context, Request.Method.POST, builder.toString(), payload, callback, TAG_CREATE_CHAT_GROUP, null);
    }

    /**
     * GETs the bare collection URL and expects an array.
     */
    public static void getMyChatGroups(Context context, NetworkResponseInterface callback) {
        if (context == null)
            return;
        if (callback == null)
            return;

        Uri.Builder builder = getChatGroupUriBuilder();

        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, callback, TAG_GET_MY_CHAT_GROUP, null);
    }

    /**
     * Fetches one group by room id and forwards cachedModel to RequestFactory with the tag.
     */
    public static void getChatGroupById(Context context, NetworkResponseInterface callback, int roomID,
                                        GroupChatModel cachedModel) {
        if (context == null)
            return;
        if (callback == null)
            return;

        Uri.Builder builder = getChatGroupUriBuilder();
        builder.appendPath(String.valueOf(roomID));

        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null, callback, TAG_GET_CHAT_GROUP_BY_ID, cachedModel, null);
    }

    /**
     * Targets chatgroups/{roomID}/all. This overload passes the room id itself in the position
     * where the overload below passes a caller-supplied cached object.
     */
    public static void getEverythingInAChatGroup(Context context, NetworkResponseInterface callback, int roomID) {
        if (context == null)
            return;
        if (callback == null)
            return;

        Uri.Builder builder = getChatGroupUriBuilder();
        builder.appendPath(String.valueOf(roomID));
        builder.appendPath("all");

        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null, callback, TAG_GET_EVERYTHING_IN_A_CHAT_GROUP, roomID, null);
    }

    public static void getEverythingInAChatGroup(Context context, NetworkResponseInterface callback, int roomID, Object cachedObject) {
        if (context == null)
            return;
        if (callback == null)
            return;

        Uri.Builder builder = getChatGroupUriBuilder();
        builder.appendPath(String.valueOf(roomID));
        builder.appendPath("all");

        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null, callback, TAG_GET_EVERYTHING_IN_A_CHAT_GROUP, cachedObject, null);
    }

    /**
     * Renames through a PATCH carrying a one-element array built by
     * UserProfileRequests.parseModificationObject on Modify.NAME. A null or empty name sends
     * nothing.
     */
    public static void modifyChatGroupName(Context context, NetworkResponseInterface callback, int roomID, String name) {
        if (context == null)
            return;
        if (callback == null)
            return;
        if (TextUtils.isEmpty(name))
            // name should not be empty
            return;

        JSONArray payload = new JSONArray();
        payload.put(UserProfileRequests.parseModificationObject(Modify.NAME, name));

        Uri.Builder builder = getChatGroupUriBuilder();
        builder.appendPath(String.valueOf(roomID));

        RequestFactory.makeArrayRequest(context, Request.Method.PATCH, builder.toString(), payload, callback, TAG_MODIFY_CHAT_GROUP_NAME, null);
    }

    /**
     * Sends DELETE to the group URL itself. quitChatGroup, by contrast, deletes the members
     * sub-resource.
     */
    public static void quitAndDeleteGroupChat(Context context, NetworkResponseInterface callback, int roomID) {
        if (context == null)
            return;
        if (callback == null)
            return;

        Uri.Builder builder = getChatGroupUriBuilder();
        builder.appendPath(String.valueOf(roomID));

        RequestFactory.makeObjectRequest(context, Request.Method.DELETE, builder.toString(), null, callback, TAG_REMOVE_CHAT_GROUP, null);
    }

    /**
     * Lists chatgroups/{roomID}/members as an array without forwarding any model.
     */
    public static void getChatGroupMembers(Context context, NetworkResponseInterface callback, int roomID) {
        if (context == null)
            return;
        if (callback == null)
            return;

        Uri.Builder builder = getChatGroupUriBuilder();
        builder.appendPath(String.valueOf(roomID));
        builder.appendPath("members");

        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, callback, TAG_GET_CHAT_GROUP_MEMBERS, null);

    }

    /**
     * Uses the same endpoint, but the room id comes from the model, which is also forwarded with
     * the tag. A null model sends nothing.
     */
    public static void getChatGroupMembers(Context context, NetworkResponseInterface callback, GroupChatModel groupModel) {
        if (context == null)
            return;
        if (callback == null)
            return;
        if (groupModel == null)
            return;

        Uri.Builder builder = getChatGroupUriBuilder();
        builder.appendPath(String.valueOf(groupModel.getRoomId()));
        builder.appendPath("members");

        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, callback, TAG_GET_CHAT_GROUP_MEMBERS, groupModel, null);
    }

    /**
     * POSTs a bare JSON array of user ids, for example [5,9], to the members sub-resource and
     * forwards the model list with the tag.
     */
    public static void addMembersToChatGroup(Context context, NetworkResponseInterface callback,
                                             int groupID, List<MemberModel> models) {
        if (context == null)
            return;
        if (callback == null)
            return;

        JSONArray memberIDs = createMembersIDSJsonArray(models);
        if (memberIDs == null)
            return;

        Uri.Builder builder = getChatGroupUriBuilder();
        builder.appendPath(String.valueOf(groupID));
        builder.appendPath("members");

        RequestFactory.makeArrayRequest(context, Request.Method.POST, builder.toString(), memberIDs, callback, TAG_ADD_MEMBERS_TO_CHAT_GROUP, models, null);
    }

    /**
     * models must not be null, because the loop below dereferences it and each member's profile.
     * Each member adds one repeated id query parameter: users 5 and 9 in group 12 give
     * chatgroups/12/members?id=5&id=9. An empty list yields the same URL that quitChatGroup sends.
     */
    public static void removeMembersFromGroupChat(Context context, NetworkResponseInterface callback,
                                                  int groupID, List<MemberModel> models) {
        if (context == null)
            return;
        if (callback == null)
            return;

        Uri.Builder builder = getChatGroupUriBuilder();
        builder.appendPath(String.valueOf(groupID));
        builder.appendPath("members");

        for (MemberModel model : models) {
            builder.appendQueryParameter("id", String.valueOf(model.getProfile().getUser_id()));
        }

        RequestFactory.makeObjectRequest(context, Request.Method.DELETE, builder.toString(), null, callback, TAG_REMOVE_MEMBERS_FROM_GROUP_CHAT, models, null);
    }

    /**
     * Sends DELETE to chatgroups/{groupID}/members with no id parameters.
     */
    public static void quitChatGroup(Context context, NetworkResponseInterface callback, int groupID) {
        if(context == null)
            return;
        if(callback == null)
            return;

        Uri.Builder builder = getChatGroupUriBuilder();
        builder.appendPath(String.valueOf(groupID));
        builder.appendPath("members");

        RequestFactory.makeObjectRequest(context, Request.Method.DELETE, builder.toString(), null, callback, TAG_QUIT_GROUP_CHAT, null);
    }

    /**
     * Mute and unmute share chatgroups/{id}/mute and differ only in HTTP method: POST mutes and
     * DELETE unmutes.
     */
    public static void muteChatGroup(Context context, NetworkResponseInterface callback, int groupID) {
        if(context == null)
            return;
        if(callback == null)
            return;

        Uri.Builder builder = getChatGroupUriBuilder();
        builder.appendPath(String.valueOf(groupID));
        builder.appendPath("mute");

        RequestFactory.makeObjectRequest(context, Request.Method.POST, builder.toString(), null, callback, TAG_MUTE_CHAT_GROUP, null);
    }

    public static void unMuteChatGroup(Context context, NetworkResponseInterface callback, int groupID) {
        if(context == null)
            return;
        if(callback == null)
            return;

        Uri.Builder builder = getChatGroupUriBuilder();
        builder.appendPath(String.valueOf(groupID));
        builder.appendPath("mute");

        RequestFactory.makeObjectRequest(context, Request.Method.DELETE, builder.toString(), null, callback, TAG_UNMUTE_CHAT_GROUP, null);
    }


    /***********************************************************************
     * PRIVATE METHODS TO CONSTRUCT THE CORRECT JSON DATA STRUCTURES
     **********************************************************************/

    private static JSONArray createMembersIDSJsonArray(List<MemberModel> models) {
        // A null list gives an empty array, never null. Otherwise the array holds one getUser_id()
        // value per member in list order, with duplicates kept.
        JSONArray memberIDS = new JSONArray();

        if (models == null)
            return memberIDS;

        for (MemberModel model : models) {
            memberIDS.put(model.getUser_id());
        }

        return memberIDS;
    }

    /**
     * Returns null only for a null list. If a JSONException occurs, it is logged and whatever was
     * already put is still returned.
     */
    private static JSONObject createChatGroupPayload(List<MemberModel> models, String name) {
        JSONObject payload = new JSONObject();
        if (models == null)
            return null;

        try {
            // add member_ids to payload
            payload.put(MEMEBR_IDS, createMembersIDSJsonArray(models));

            if (!TextUtils.isEmpty(name)) {
                // if name is not empty, we add it
                payload.put("name", name);
            }

        } catch (JSONException e) {
            MLog.e(TAG, e);
        }

        return payload;
    }


}
