/*
 * Saves and looks up a history-record label for each conversation, a peer id with a completed
 * flag, in history_record_label_data. Each row is tied to the logged-in account through
 * localuser_jid. Saves and lookups lock the HistoryrecordlabelDB object and run their SQL through
 * a TableOperator passed to writeOperator or readOperator. The flag is stored as the text "true"
 * or "false" and parsed back with Boolean.parseBoolean.
 */
package com.caltevan.akario.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.models.HistoryrecordlabelDB;
import com.caltevan.akario.group_chats.model.HistoryRecordLabel;
import com.caltevan.common.CurrentSession;

import java.util.ArrayList;
import java.util.List;

@AnalystInstrumented
public class HistoryrecordlabelService {
    private HistoryrecordlabelDB mHistoryrecordlabelDB = null;

    private static final String getSavedHistoryrecordQuery = "SELECT * FROM history_record_label_data WHERE localuser_jid = ? AND with_id = ?";

    public HistoryrecordlabelService(final Context context) {

        mHistoryrecordlabelDB = HistoryrecordlabelDB.getInstance(context);
    }

    public boolean saveHistoryrecordLabelToDB(final HistoryRecordLabel historyRecordLabel) {

        return saveHistoryrecordlabel(historyRecordLabel);
    }

    /**
     * Returns the first stored label for withId under the current account, or null when none is
     * stored.
     */
    public HistoryRecordLabel getHistoryrecordlabel(final String withId) {

        return getSavedHistoryrecordLabel(withId);
    }


    private boolean saveHistoryrecordlabel(final HistoryRecordLabel historyRecordLabel) {
        synchronized (mHistoryrecordlabelDB) {
            TableOperator insertOperator = new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    insertHistoryrecordlabel(db, historyRecordLabel);
                }
            };
            XMPPServiceController.showLog("Insert FeedDB Model");
            // The boolean is whatever writeOperator reports for the insert operator.
            return mHistoryrecordlabelDB.writeOperator(insertOperator);
        }
    }

    private HistoryRecordLabel getSavedHistoryrecordLabel(final String withJidString) {

        synchronized (mHistoryrecordlabelDB) {
            final List<HistoryRecordLabel> historyRecordLabels = new ArrayList<>();
            mHistoryrecordlabelDB.readOperator(new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    String currentUserBareJID = CurrentSession.getCurrentUserBareJIDString();
                    String query = getSavedHistoryrecordQuery;
                    // The order follows the query's placeholders: local account first, then the
                    // peer id.
                    String[] args = new String[]{currentUserBareJID, withJidString};
                    Cursor cursor;
                    if(!(db instanceof SQLiteDatabase)){
                        cursor = db.rawQuery(query, args);
                    }
                    else{
                        cursor = SQLiteInstrumentation.rawQuery(db, query, args);
                    }

                    if (cursor.moveToFirst()) {
                        do {
                            try {

                                String withId = cursor.getString(cursor.getColumnIndex("with_id"));
                                // parseBoolean gives true only for "true" in any letter case; null
                                // or any other text reads as false.
                                boolean complete = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("complete")));
                                historyRecordLabels.add(new HistoryRecordLabel(withId, complete));
                            } catch (Exception e) {
                                // A row that throws while being read is logged and skipped, and
                                // the loop goes on.
                                XMPPServiceController.printStackTrace(e);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            });
            // With several matching rows only the first in cursor order is returned; with none the
            // result is null, not an empty label.
            return historyRecordLabels.size() == 0 ? null : historyRecordLabels.get(0);
        }
    }

    private void insertHistoryrecordlabel(SQLiteDatabase db, HistoryRecordLabel historyRecordLabel) {
        String currentUserBareJID
                = CurrentSession.getCurrentUserBareJIDString();

        // A new ContentValues on each call, so no values carry over between saves.
        ContentValues contentValues = new ContentValues();

        contentValues.put("localuser_jid",
                currentUserBareJID);
        contentValues.put("with_id",
                historyRecordLabel.getWithJidString());
        // Stored as the text "true" or "false" so that the parseBoolean read returns the same
        // flag.
        contentValues.put("complete",
                Boolean.toString(historyRecordLabel.isCompleted()));

        String tableName = "history_record_label_data";
        ContentValues values = contentValues;
        if(!(db instanceof SQLiteDatabase)){
            // On a constraint conflict the existing row is replaced instead of the insert failing.
            db.insertWithOnConflict(tableName,null,values,SQLiteDatabase.CONFLICT_REPLACE);
        }
        else{
            SQLiteInstrumentation.insertWithOnConflict(db, tableName,null,values,SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
