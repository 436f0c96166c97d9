/*
 * Reads a group chat event that the server sent into a room: the action, the room id and name, and
 * the members concerned. These fields are filled in parseJsonData, which runs during construction.
 * There is no getContentDataMap override, so storing the event writes back the source JSON keys
 * unchanged through JsonContentData.
 */
package com.caltevan.akario.model.contentdata;

import com.caltevan.akario.model.JIDObject;
import com.caltevan.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group chat event sent by the server into the room: what happened ("action"), the room's id
 * and name, and the members concerned.
 */
public class GroupChatEventData extends JsonContentData {

    private static final long serialVersionUID = -7361839361263946121L;

    private static final String ACTION = "action";
    private static final String ROOM_ID = "room_id";
    private static final String ROOM_NAME = "room_name";
    private static final String MEMBERS = "members";
    private static final String JID = "jid";
    private static final String NAME = "name";

    private GroupChatActionType groupChatActionType;
    private int groupChatRoomId;
    private String groupChatName;
    private ArrayList<JIDObject> members;

    public GroupChatEventData(JSONObject jsonData) {
        super(jsonData);
        setContentType(ContentType.TYPE_GROUPCHAT_EVENT);
    }

    @Override
    protected void parseJsonData(JSONObject jsonData) {
        super.parseJsonData(jsonData);
        // The list is created before the null check, so after parsing getMembersCollection returns
        // an empty list rather than null, even when there is no JSON.
        members = new ArrayList<JIDObject>();
        if (jsonData == null) {
            return;
        }
        // A missing, null or unrecognised action leaves the type null, so callers must handle
        // null.
        groupChatActionType = GroupChatActionType.getType(getString(jsonData, ACTION));
        // When room_id is missing or not numeric, the id is 0.
        groupChatRoomId = jsonData.optInt(ROOM_ID, 0);
        groupChatName = getString(jsonData, ROOM_NAME);
        JSONArray array = jsonData.optJSONArray(MEMBERS);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // An entry that is not an object gives null here; getString then returns null, so
                // that entry is skipped like one with no jid.
                JSONObject member = array.optJSONObject(i);
                String jid = getString(member, JID);
                if (StringUtil.notNull(jid)) {
                    // The member name may be null when the entry has no name.
                    members.add(new JIDObject(jid, getString(member, NAME), null));
                }
            }
        }
    }

    public GroupChatActionType getGroupChatActionType() {
        return groupChatActionType;
    }

    public int getGroupChatRoomId() {
        return groupChatRoomId;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public Collection<JIDObject> getMembersCollection() {
        return members;
    }

    /**
     * Each constant carries the exact action text the server sends.
     */
    public enum GroupChatActionType {
        ACTION_ROOM_CREATE("room_create"),
        ROOM_NAME_UPDATE("room_name_update"),
        ROOM_CLOSE("room_close"),
        ACTION_MEMBER_ADD("member_add"),
        ACTION_MEMBER_REMOVE("member_remove"),
        ACTION_MEMBER_JOIN("member_join"),
        ACTION_MEMBER_QUIT("member_quit");

        private final String text;

        GroupChatActionType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * The match is exact and case-sensitive; null or unknown text gives null.
         */
        static GroupChatActionType getType(String action) {
            for (GroupChatActionType type : values()) {
                if (type.text.equals(action)) {
                    return type;
                }
            }
            return null;
        }
    }
}
