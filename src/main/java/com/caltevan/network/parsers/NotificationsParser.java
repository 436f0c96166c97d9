/*
 * Builds notification models from event JSON. Feed events carry the acting user, the feed post and
 * a comment. Plain events carry an action and an event record. Both parsers return a model with no
 * fields set for a null event, and they read the nested "from", "feed", "comment" and "event"
 * objects through JsonUtils.
 */
package com.caltevan.network.parsers;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.models.FeedNotificationModel;
import com.caltevan.models.NotificationModel;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public class NotificationsParser {

    /**
     * Text searched for in a comment payload to detect a shared message.
     */
    private static String MESSAGE_SHARE = "MessageShare";

    public static FeedNotificationModel parseFeedNotification(JSONObject event) {
        FeedNotificationModel model = new FeedNotificationModel();
        if (event != null) {
            model.setAction(JsonUtils.getString(event, "action"));

            JSONObject user = JsonUtils.getJsonObject(event, "from");
            model.setAuthorId(JsonUtils.getInt(user, "id"));
            model.setAuthorXMPPUsername(JsonUtils.getString(user, "xmpp_username"));
            model.setAuthorName(JsonUtils.getString(user, "name"));

            model.setTime(JsonUtils.getString(event, "timestamp"));

            JSONObject feedobject = JsonUtils.getJsonObject(event, "feed");
            model.setFeedId(JsonUtils.getInt(feedobject, "id"));
            model.setFeedContent(JsonUtils.getString(feedobject, "content"));

            JSONObject commentObject = JsonUtils.getJsonObject(event, "comment");
            model.setCommentId(JsonUtils.getInt(commentObject, "id"));
            String comment = JsonUtils.getString(commentObject, "payload");
            // Shared messages carry a JSON payload; show only its message text
            if (comment.contains(MESSAGE_SHARE)) {
                // If the payload does not parse as JSON, the stack trace is printed and the raw
                // payload stays as the comment text, because the assignment never happens.
                try {
                    comment = JsonUtils.getString(JSONObjectInstrumentation.init(comment), "message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            model.setComment(comment);
        }
        return model;
    }

    /**
     * The "action" string is stored through setActionByName. The id and name come from the nested
     * "event" object, while the timestamp comes from the outer object.
     */
    public static NotificationModel parseEvents(JSONObject event) {
        NotificationModel model = new NotificationModel();
        if (event != null) {

            model.setActionByName(JsonUtils.getString(event, "action"));

            JSONObject eventObj = JsonUtils.getJsonObject(event, "event");
            model.setId(JsonUtils.getInt(eventObj, "id"));
            model.setName(JsonUtils.getString(eventObj, "name"));

            model.setTimestamp(JsonUtils.getString(event, "timestamp"));
        }

        return model;
    }

}
