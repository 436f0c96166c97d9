// Stands in for the JMessage SDK (cn.jpush.im): a group event (members added, removed, left; group info changed).
package cn.jpush.im.android.api.content;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.enums.ContentType;

/**
 * Also a PromptContent: its prompt text describes the event, which is what the conversation list
 * shows for it.
 */
public class EventNotificationContent extends PromptContent {
    public enum EventNotificationType {
        group_member_added, group_member_removed, group_member_exit, group_info_updated
    }

    private final EventNotificationType eventNotificationType;
    private final List<String> userNames;

    public EventNotificationContent(EventNotificationType type, List<String> userNames, String text) {
        super(text);
        contentType = ContentType.eventNotification;
        this.eventNotificationType = type;
        this.userNames = new ArrayList<>(userNames);
    }

    public EventNotificationType getEventNotificationType() {
        return eventNotificationType;
    }

    /** The users the event is about. */
    public List<String> getUserNames() {
        return new ArrayList<>(userNames);
    }
}
