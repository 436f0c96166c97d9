/*
 * Keeps unread counts per user and type in one private preferences file, under keys made of the
 * user name, '#' and the type. There is one cached instance per user name, and a null name counts
 * as empty. A missing count reads as 0, and no count is stored below 0.
 */
package com.caltevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread notification counts per notification type, kept per user name.
 */
public class NotificationPreferences {

    private static final String PREFERENCES_NAME = "notification.preferences";
    private static final Map<String, NotificationPreferences> instances = new HashMap<String, NotificationPreferences>();

    private final SharedPreferences settings;
    private final String username;

    private NotificationPreferences(Context context, String username) {
        this.username = username == null ? "" : username;
        // Holding the application context keeps the cached instances from keeping the caller's
        // activity alive.
        this.settings = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized NotificationPreferences getInstance(Context context, String username) {
        String key = username == null ? "" : username;
        NotificationPreferences preferences = instances.get(key);
        if (preferences == null) {
            preferences = new NotificationPreferences(context, key);
            instances.put(key, preferences);
        }
        return preferences;
    }

    private String getKey(String type) {
        // User "u1" and type "chat" give "u1#chat"; a null user gives "#chat".
        return username + "#" + type;
    }

    public int getNotificationCountByType(String type) {
        return settings.getInt(getKey(type), 0);
    }

    public void saveNotificationCountByType(String type, int count) {
        // apply() updates the in-memory value at once and writes the file in the background; a
        // count of -3 is saved as 0.
        settings.edit().putInt(getKey(type), Math.max(count, 0)).apply();
    }

    public void addNotificationCountByType(String type) {
        saveNotificationCountByType(type, getNotificationCountByType(type) + 1);
    }

    public void removeNotificationCountByType(String type) {
        settings.edit().remove(getKey(type)).apply();
    }
}
