package com.caltevan.modules.alerts.storage;

import com.caltevan.models.NotificationModel;

import java.util.List;

/**
 * Store of notifications kept per user. The overloads without a username act for the current
 * session user.
 */
public interface NotificationModelStorage {

    boolean insertItem(NotificationModel model);

    boolean insertItem(NotificationModel model, String username);

    List<NotificationModel> queryItems();

    List<NotificationModel> queryItems(String username);

    int removeItem(int id_item);

    int removeItem(int id_item, String username);

    int clear();

    int clear(String username);
}
