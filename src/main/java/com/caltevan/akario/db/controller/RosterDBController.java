/*
 * Stores RosterModel objects in the generic item table through ItemService, under a fixed type
 * string and keyed by each model's bare JID. Loads either return all roster items of the current
 * user or one by JID, and discard anything in that type that is not a RosterModel.
 */
package com.caltevan.akario.db.controller;

import android.content.Context;

import com.caltevan.akario.db.ItemService;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RosterDBController {

    /**
     * Item type under which roster entries are stored; changing it would hide previously saved
     * entries.
     */
    private static final String ROSTER_DB_TYPE = "roster_db_type";

    public static List<RosterModel> loadRosterModelsFromDB(Context context) {
        ItemService im = DBController.getDbItemModels(context);
        if (im == null) {
            return null;
        }
        Collection<Object> objects = im.loadItemsFromDB(ROSTER_DB_TYPE);

        List<RosterModel> rosterModels = new ArrayList<>();
        // Filtering by type drops any other object stored under the roster type, so the list holds
        // only RosterModel entries.
        for (Object object : objects) {
            if (object instanceof RosterModel) {
                rosterModels.add((RosterModel) object);
            }
        }
        return rosterModels;
    }

    /**
     * Single-entry lookup: the JID passed here must be the bare JID, since saves use
     * getBareJIDString as the item id.
     */
    public static RosterModel loadRosterModelsFromDB(Context context, String jid) {
        ItemService im = DBController.getDbItemModels(context);
        if (im == null) {
            return null;
        }
        Object o = im.loadItemFromDB(jid, ROSTER_DB_TYPE);
        if (o instanceof RosterModel) {
            return (RosterModel) o;
        } else {
            return null;
        }
    }

    public static void saveRosterModelToDB(Context context, RosterModel model) {
        ItemService im = DBController.getDbItemModels(context);
        if (im != null && model != null) {
            String itemId = model.getBareJIDString();
            // Entries without a usable bare JID are not saved, since they would have no item id to
            // be looked up by.
            if (!StringUtil.isNull(itemId)) {
                im.saveItemToDB(model, ROSTER_DB_TYPE, itemId);
            }
        }
    }
}
