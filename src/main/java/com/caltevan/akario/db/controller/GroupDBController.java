/*
 * Static entry points from a Context to group chat storage: each method asks DBController for the
 * GroupService of that context and, if one comes back, forwards the call to it, with no state kept
 * between calls.
 */
package com.caltevan.akario.db.controller;

import android.content.Context;

import com.caltevan.akario.db.GroupService;
import com.caltevan.akario.group_chats.model.GroupChatModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Static helpers over the GroupService of a context; without one, loads give an empty list and
 * writes do nothing.
 */
public class GroupDBController {

    public static Collection<GroupChatModel> loadGroupModelsFromDB(Context context) {
        // A new list is filled rather than the service's collection returned, so the caller always
        // owns a mutable result, empty when there is no service.
        Collection<GroupChatModel> collection = new ArrayList<GroupChatModel>();
        GroupService gs = DBController.getDbGroupModels(context);
        if (gs != null) {
            collection.addAll(gs.loadGroupModelsFromDB());
        }
        return collection;
    }

    public static void saveGroupModelToDB(Context context, GroupChatModel groupChatModel) {
        GroupService gs = DBController.getDbGroupModels(context);
        // A null model is dropped here, before the service sees it.
        if (gs != null && groupChatModel != null) {
            gs.saveGroupChatModelToDB(groupChatModel);
        }
    }

    public static void removeGroupModelFromDB(Context context, String JID) {
        GroupService gs = DBController.getDbGroupModels(context);
        if (gs != null) {
            // The JID is passed on unchecked; any null handling is left to the service.
            gs.removeGroupModelFromDB(JID);
        }
    }

    public static void clearGroupModelsFromDB(Context context) {
        GroupService gs = DBController.getDbGroupModels(context);
        if (gs != null) {
            gs.clearGroupModels();
        }
    }
}
