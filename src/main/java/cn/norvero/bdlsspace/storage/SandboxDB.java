package cn.norvero.bdlsspace.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the app's local cache databases; each subclass names its own file and tables.
 */
public abstract class SandboxDB extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    public SandboxDB(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, DB_VERSION);
    }
}
