/*
 * Static helpers that fetch the cached ChatModelService for a context through DBController and
 * forward chat model loads, saves and removals to it. Loads return null only when no service is
 * available, which happens when the context is null; otherwise they copy the service's collection
 * into a new ArrayList. Saves and removals do nothing without a service.
 */
package com.caltevan.akario.db.controller;

import android.content.Context;

import com.caltevan.akario.db.ChatModelService;
import com.caltevan.akario.model.ChatModel;
import com.caltevan.akario.model.RosterModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChatModelDBController {


    public static List<ChatModel> loadChatModelsFromDBOp(Context context, String jid) {
        ChatModelService cm = DBController.getChatModels(context);
        if (cm == null) {
            return null;
        }

        Collection<ChatModel> chatModelCollection = cm.loadChatModelsFromDBOp(jid);
        List<ChatModel> collection = new ArrayList<>();
        // Copying into an ArrayList gives callers a List they can index and modify without
        // touching the service's collection.
        collection.addAll(chatModelCollection);
        return collection;
    }

    public static List<ChatModel> loadChatModelsFromDB(Context context) {
        ChatModelService cm = DBController.getChatModels(context);
        if (cm == null) {
            return null;
        }

        Collection<ChatModel> chatModelCollection = cm.loadChatModelsFromDB();
        List<ChatModel> collection = new ArrayList<>();
        collection.addAll(chatModelCollection);
        return collection;
    }

    public static void saveChatModelToDB(Context context, ChatModel chatModel) {
        ChatModelService cm = DBController.getChatModels(context);
        if (cm != null) {
            cm.saveChatModelToDB(chatModel);
        }
    }


    public static void removeChatModelFromDB(Context context, RosterModel rosterModel) {
        // Removal is keyed by the roster entry's bare JID, so this overload just forwards to the
        // string version.
        removeChatModelFromDB(context, rosterModel.getBareJIDString());
    }

    public static void removeChatModelFromDB(Context context, String JID) {
        ChatModelService cm = DBController.getChatModels(context);
        if (cm != null) {
            cm.removeChatModelFromDB(JID);
        }
    }
}
