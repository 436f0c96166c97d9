/*
 * Keeps one lazily created instance of each database service per application context in static
 * maps. Each getter converts the given context to its application context before lookup, creates
 * and stores the service on first request, and reuses it afterwards. A null context yields null
 * instead of a service, which the controller classes treat as "database unavailable".
 */
package com.caltevan.akario.db.controller;

import android.content.Context;

import com.caltevan.akario.db.ChatModelService;
import com.caltevan.akario.db.GroupService;
import com.caltevan.akario.db.HistoryrecordlabelService;
import com.caltevan.akario.db.ItemService;
import com.caltevan.akario.db.MessageService;

import java.util.HashMap;
import java.util.Map;

public class DBController {

    /**
     * One map per service type; entries are never removed, so each service lives as long as the
     * process.
     */
    private static Map<Context, ItemService> dbItemModels = new HashMap<>();
    private static Map<Context, MessageService> dbMessageModels = new HashMap<>();
    private static Map<Context, GroupService> dbGroupModels = new HashMap<>();
    private static Map<Context, HistoryrecordlabelService> dbHistoryRecordLabelModels = new HashMap<>();
    private static Map<Context, ChatModelService> chatModels = new HashMap<>();
    public static ItemService getDbItemModels(Context context) {
        ItemService dbModel = null;
        if (context != null) {
            // Using the application context as key means every Activity or Service of the app
            // shares one service, and no short-lived component context is retained in the map.
            Context applicationContext = context.getApplicationContext();
            dbModel = dbItemModels.get(applicationContext);
            // First request for this application context: the service is built with the
            // application context and cached for later calls.
            if (dbModel == null) {
                dbModel = new ItemService(applicationContext);
                dbItemModels.put(applicationContext, dbModel);
            }
        }
        // Null here only when context was null.
        return dbModel;
    }

    public static MessageService getDbMessageModels(Context context) {
        MessageService dbModel = null;
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            dbModel = dbMessageModels.get(applicationContext);
            if (dbModel == null) {
                dbModel = new MessageService(applicationContext);
                dbMessageModels.put(applicationContext, dbModel);
            }
        }
        return dbModel;
    }

    public static GroupService getDbGroupModels(Context context) {
        GroupService dbModel = null;
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            dbModel = dbGroupModels.get(applicationContext);
            if (dbModel == null) {
                dbModel = new GroupService(applicationContext);
                dbGroupModels.put(applicationContext, dbModel);
            }
        }
        return dbModel;
    }
    public static HistoryrecordlabelService getDbHistoryRecordLabels(Context context) {
        HistoryrecordlabelService dbModel = null;
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            dbModel = dbHistoryRecordLabelModels.get(applicationContext);
            if (dbModel == null) {
                dbModel = new HistoryrecordlabelService(applicationContext);
                dbHistoryRecordLabelModels.put(applicationContext, dbModel);
            }
        }
        return dbModel;
    }

    /**
     * Named differently from the other getters but follows the same lookup-then-create pattern.
     */
    public static ChatModelService getChatModels(Context context) {
        ChatModelService cm = null;
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            cm = chatModels.get(applicationContext);
            if (cm == null) {
                cm = new ChatModelService(applicationContext);
                chatModels.put(applicationContext, cm);
            }
        }
        return cm;
    }
}
