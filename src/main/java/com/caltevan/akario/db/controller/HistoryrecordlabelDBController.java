/*
 * Loads and saves the per-peer history label through the HistoryrecordlabelService that
 * DBController gives for a context, looking the service up again on every call.
 */
package com.caltevan.akario.db.controller;

import android.content.Context;

import com.caltevan.akario.db.HistoryrecordlabelService;
import com.caltevan.akario.group_chats.model.HistoryRecordLabel;

public class HistoryrecordlabelDBController {

    /**
     * The stored label for the peer, or null when there is none (or no context).
     */
    public static HistoryRecordLabel loadHistoryrecordlabelFromDB(Context context, String withJidString) {
        HistoryrecordlabelService service = DBController.getDbHistoryRecordLabels(context);
        return service == null ? null : service.getHistoryrecordlabel(withJidString);
    }

    public static void saveHistoryrecordlabelToDB(Context context, HistoryRecordLabel historyRecordLabel) {
        HistoryrecordlabelService service = DBController.getDbHistoryRecordLabels(context);
        // Both a missing service and a null label make the save a silent no-op.
        if (service != null && historyRecordLabel != null) {
            service.saveHistoryrecordLabelToDB(historyRecordLabel);
        }
    }
}
