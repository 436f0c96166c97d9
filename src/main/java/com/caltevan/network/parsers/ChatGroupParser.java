/*
 * Builds GroupChatModel objects from group JSON and, as a side effect, registers each group's
 * parsed members in CurrentSession under the room id.
 */
package com.caltevan.network.parsers;

import android.content.Context;

import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatGroupParser extends BaseParser {

    private static String CREATOR_ID = "creator_id";
    private static String MEMBERS = "members";
    private static String MUTE = "mute";

    public static List<GroupChatModel> parseChatGroups(Context context, JSONArray response) {
        List<GroupChatModel> chatGroupsList = new ArrayList<GroupChatModel>();
        if (response != null) {
            for (int i = 0; i < response.length(); i++) {
                // Passes jid 0, so list parsing registers members only under each room id.
                chatGroupsList.add(parseChatGroup(context, JsonUtils.getJSONObjectFromArray(i, response), 0));
            }
        }
        return chatGroupsList;
    }

    /**
     * A jid of 0 adds no extra key, while any other value also stores the members under that
     * number, e.g. id 42 and jid 7 register under "42" and "7".
     */
    public static GroupChatModel parseChatGroup(Context context, JSONObject response, int jid) {
        GroupChatModel chatGroup = new GroupChatModel();
        if (response != null) {
            chatGroup.setGid(JsonUtils.getLong(response, GID));
            chatGroup.setName(JsonUtils.getString(response, NAME));
            chatGroup.setRoomId(JsonUtils.getInt(response, ID));
            // The room JID is set from the numeric room id just read, so the two are equal after
            // parsing.
            chatGroup.setRoomJID(chatGroup.getRoomId());
            chatGroup.setIsMute(JsonUtils.getBoolean(response, MUTE));
            chatGroup.setOwnerId(JsonUtils.getInt(response, CREATOR_ID));

            JSONArray membersArray = JsonUtils.getJsonArray(response, MEMBERS);
            // A missing or empty members array makes no CurrentSession call; parseMembers runs
            // once for each key, so each registration gets its own parse result.
            if (membersArray != null && membersArray.length() > 0) {
                CurrentSession.addGroupChatMembers(
                        String.valueOf(chatGroup.getRoomId()),
                        MemberParser.parseMembers(context, membersArray));
                if (jid != 0) {
                    CurrentSession.addGroupChatMembers(
                            String.valueOf(jid),
                            MemberParser.parseMembers(context, membersArray));
                }
            }
        }
        return chatGroup;
    }
}
