/*
 * Builds the REST endpoint addresses by appending fixed paths to the REST API root that
 * InstanceModel returns. Nothing is cached, so each call reads the root again. Room addresses
 * extend the chat-groups address, so getGroupChatIdUrl(42) gives the root plus
 * "/client/chatgroups/42".
 */
package com.caltevan.akario.http;

import com.caltevan.akario.model.InstanceModel;

/**
 * REST addresses the library calls on its own, under the instance's REST API root.
 */
public class Url {

    public static String getBaseURL() {
        return InstanceModel.getRESTApiUrl();
    }

    public static String getProfileURL(int id) {
        return getBaseURL() + "/client/members/" + id;
    }

    public static String getBuddiesURL() {
        return getBaseURL() + "/client/buddies";
    }

    public static String getBuddiesRequestsURL() {
        return getBaseURL() + "/client/buddies/requests";
    }

    public static String getGroupChatUrl() {
        return getBaseURL() + "/client/chatgroups";
    }

    public static String getGroupChatIdUrl(int roomId) {
        return getGroupChatUrl() + "/" + roomId;
    }
}
