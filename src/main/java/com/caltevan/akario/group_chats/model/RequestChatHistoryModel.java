package com.caltevan.akario.group_chats.model;

import tigase.jaxmpp.core.client.JID;

/**
 * A history request sent to the server, kept by its query id until the final answer arrives.
 */
public class RequestChatHistoryModel {

    private final String queryId;
    private final JID remoteJIDModel;
    private final long startTime;
    private final long endTime;
    private final boolean refresh;

    public RequestChatHistoryModel(String queryId, JID remoteJIDModel, long startTime, long endTime, boolean refresh) {
        this.queryId = queryId;
        this.remoteJIDModel = remoteJIDModel;
        this.startTime = startTime;
        this.endTime = endTime;
        this.refresh = refresh;
    }

    public JID getRemoteJIDModel() {
        return remoteJIDModel;
    }

    /**
     * Bare JID of the peer the history is about.
     */
    public String getWithJidString() {
        return remoteJIDModel == null || remoteJIDModel.getBareJid() == null ? null : remoteJIDModel.getBareJid().toString();
    }

    public boolean isRefresh() {
        return refresh;
    }
}
