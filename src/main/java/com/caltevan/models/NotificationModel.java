package com.caltevan.models;

import android.app.Notification;

/**
 * An event sent to the user (order, shop order, registration) and, for the local alerts, the
 * Notification to post with its tag and id.
 */
public class NotificationModel {

    /**
     * What happened to the order. Names the server sends that are not listed here read as none.
     */
    public enum Action {
        none, start, end, refunded, ready, issue
    }

    private int id;
    private int type;
    private String tag;
    private String name;
    private String order_number;
    private String actionName;
    private String timestamp;
    private int author_id;
    private String author_xmpp_username;
    private String notification_type;
    private String alert_en;
    private String alert_zh;
    private Notification notification;

    public NotificationModel() {
    }

    /**
     * A notification to post: type is the id and tag the tag given to NotificationManager.notify.
     */
    public NotificationModel(Notification notification, int type, String tag) {
        this.notification = notification;
        this.type = type;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    /**
     * Never null, so it can be switched on.
     */
    public Action getAction() {
        if (actionName != null) {
            for (Action action : Action.values()) {
                if (action.name().equals(actionName)) {
                    return action;
                }
            }
        }
        return Action.none;
    }

    /**
     * The action as the server named it.
     */
    public String getActionName() {
        return actionName;
    }

    public void setActionByName(String actionName) {
        this.actionName = actionName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public String getAuthor_xmpp_username() {
        return author_xmpp_username;
    }

    public void setAuthor_xmpp_username(String author_xmpp_username) {
        this.author_xmpp_username = author_xmpp_username;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public String getAlert_en() {
        return alert_en;
    }

    public void setAlert_en(String alert_en) {
        this.alert_en = alert_en;
    }

    public String getAlert_zh() {
        return alert_zh;
    }

    public void setAlert_zh(String alert_zh) {
        this.alert_zh = alert_zh;
    }

    public Notification getNotification() {
        return notification;
    }
}
