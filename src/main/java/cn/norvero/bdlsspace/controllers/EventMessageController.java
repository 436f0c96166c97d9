package cn.norvero.bdlsspace.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.GroupChatEventData;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The text shown for a group chat event (created, renamed, members added or gone, closed), and
 * what the open chat does when its group goes away.
 */
public class EventMessageController {

    /**
     * Sent by the service when the user was removed from a group chat; obj is the room's JID.
     */
    private static final int MSG_GROUP_CHAT_REMOVED = 215;
    /**
     * Sent by the service when a group chat was closed; obj is the room's JID.
     */
    private static final int MSG_GROUP_CHAT_CLOSED = 219;

    public static void setGroupChatEventText(Context context, TextView textView, ChatMessage chatMessage) {
        if (textView != null) {
            textView.setText(getGroupChatEventText(context, chatMessage));
        }
    }

    /**
     * For example "Ann, Bob joined the group". A message that is no group event gives its plain
     * text; none gives "".
     */
    public static String getGroupChatEventText(Context context, ChatMessage chatMessage) {
        if (context == null || chatMessage == null) {
            return "";
        }
        ContentData contentData = chatMessage.getContentData();
        if (!(contentData instanceof GroupChatEventData)) {
            return contentData == null || contentData.getMessage() == null ? "" : contentData.getMessage();
        }
        GroupChatEventData eventData = (GroupChatEventData) contentData;
        GroupChatEventData.GroupChatActionType type = eventData.getGroupChatActionType();
        String members = joinMemberNames(context, eventData.getMembersCollection());
        String roomName = eventData.getGroupChatName() == null ? "" : eventData.getGroupChatName();
        if (type == null) {
            return eventData.getMessage() == null ? "" : eventData.getMessage();
        }
        switch (type) {
            case ACTION_ROOM_CREATE:
                return GetResourceUtil.getString(context, R.string.group_event_created, roomName);
            case ROOM_NAME_UPDATE:
                return GetResourceUtil.getString(context, R.string.group_event_renamed, roomName);
            case ROOM_CLOSE:
                return GetResourceUtil.getString(context, R.string.group_event_closed);
            case ACTION_MEMBER_ADD:
                return GetResourceUtil.getString(context, R.string.group_event_member_added, members);
            case ACTION_MEMBER_REMOVE:
                return GetResourceUtil.getString(context, R.string.group_event_member_removed, members);
            case ACTION_MEMBER_JOIN:
                return GetResourceUtil.getString(context, R.string.group_event_member_joined, members);
            case ACTION_MEMBER_QUIT:
                return GetResourceUtil.getString(context, R.string.group_event_member_quit, members);
            default:
                return "";
        }
    }

    /**
     * When the service reports that the open group chat was left or closed, says so and closes
     * the chat screen. Other messages, and other rooms, are ignored.
     */
    public static void dealWithGroupChatKickedOut(Activity activity, Message msg, String bareJIDString) {
        if (activity == null || msg == null || TextUtils.isEmpty(bareJIDString)) {
            return;
        }
        if (msg.what != MSG_GROUP_CHAT_REMOVED && msg.what != MSG_GROUP_CHAT_CLOSED) {
            return;
        }
        if (!(msg.obj instanceof String) || !bareJIDString.equalsIgnoreCase(getBare((String) msg.obj))) {
            return;
        }
        ToastUtil.showToastShort(activity, msg.what == MSG_GROUP_CHAT_CLOSED
                ? R.string.group_chat_closed : R.string.group_chat_kicked_out);
        activity.finish();
    }

    private static String getBare(String jid) {
        int slash = jid.indexOf('/');
        return slash >= 0 ? jid.substring(0, slash) : jid;
    }

    private static String joinMemberNames(Context context, Collection<JIDObject> members) {
        List<String> names = new ArrayList<>();
        if (members != null) {
            for (JIDObject member : members) {
                if (CurrentSessionController.isMe(member)) {
                    names.add(GetResourceUtil.getString(context, R.string.group_event_you));
                } else if (StringUtil.notNull(member.getDisplayName())) {
                    names.add(member.getDisplayName());
                }
            }
        }
        return TextUtils.join(GetResourceUtil.getString(context, R.string.group_event_name_separator), names);
    }
}
