/*
 * Holds chat messages in message.db, one row per message, with local, remote and sender jids,
 * body, delivery status, timestamp, message id, a direction flag, type and file path. A shared
 * helper comes from getInstance, and a public constructor also lets callers open other files or
 * versions. onCreate builds the table with a uniqueness rule on the pair of local user and message
 * id. onUpgrade throws the table away and rebuilds it, so stored history does not survive a
 * version change.
 */
package com.caltevan.akario.db.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

@AnalystInstrumented
public class MessageDB extends DBModel {

    private static final String DBNAME = "message.db";

    public static final String TABLE_MESSAGE = "message_data";
    public static final String KEY_ID = "_id";
    public static final String KEY_LOCALUSER_JID = "localuser_jid";
    public static final String KEY_REMOTEUSER_JID = "remoteuser_jid";
    public static final String KEY_SENDERUSER_JID = "senderuser_jid";
    public static final String KEY_BODY = "body";
    public static final String KEY_DELIVERY_STATUS = "delivery_status";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_MESSAGE_ID = "messageid";
    public static final String KEY_FROM_ME = "fromme";
    public static final String KEY_IS_GEP = "isgep";

    public static final String KEY_MESSAGE_TYPE = "message_type";
    public static final String KEY_FILE_PATH = "file_path";

    private static final int VERSION = 10;
    /**
     * Assigned by the first getInstance call only; later Context arguments are ignored, and
     * objects made with the public constructor do not touch it.
     */
    private static MessageDB mInstance = null;

    private MessageDB(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static MessageDB getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MessageDB(context);
        }
        return mInstance;
    }

    public MessageDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    protected String getReadLogKey() {
        return "MessageDB " + "Read Operator:";
    }

    @Override
    protected String getWriteLogKey() {
        return "MessageDB " + "Write Operator:";
    }

    // -------------------------------For DB--------------------------------------//

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The uc_LocalMessageId constraint makes a message id unique per local user, not globally:
        // rows (a, m1) and (b, m1) may coexist, but a second (a, m1) is refused. timestamp and
        // fromme are varchar, so numbers written there are stored as text, and isgep is the only
        // integer-typed column besides _id.
        final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLE_MESSAGE + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_LOCALUSER_JID + " varchar(100), "
                + KEY_REMOTEUSER_JID + " varchar(100), "
                + KEY_SENDERUSER_JID + " varchar(100), "
                + KEY_BODY + " text, "
                + KEY_DELIVERY_STATUS + " varchar(100), "
                + KEY_TIMESTAMP + " varchar(100), "
                + KEY_MESSAGE_ID + " varchar(100),"
                + KEY_FROM_ME + " varchar(100),"
                + KEY_IS_GEP + " integer,"
                + KEY_MESSAGE_TYPE + " varchar(100),"
                + KEY_FILE_PATH + " varchar(100),"
                + "CONSTRAINT uc_LocalMessageId UNIQUE ("
                + KEY_LOCALUSER_JID + ","
                + KEY_MESSAGE_ID + ")" + ")";
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_SQL);
        } else {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every upgrade, whatever oldVersion and newVersion are, deletes all messages before
        // onCreate builds an empty table.
        final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS "
                + TABLE_MESSAGE;

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, DROP_TABLE_SQL);
        } else {
            db.execSQL(DROP_TABLE_SQL);
        }
        onCreate(db);

    }
}
