/*
 * Wraps a shared group chat's JSON as message content; the base class keeps every key, and only
 * the content type is set here.
 */
package com.caltevan.akario.model.contentdata;

import org.json.JSONObject;

/**
 * A shared group chat.
 */
public class GroupChatContentData extends JsonContentData {

    private static final long serialVersionUID = -4638766697444907597L;

    public GroupChatContentData(JSONObject jsonData) {
        super(jsonData);
        setContentType(ContentType.TYPE_GROUPCHAT);
    }
}
