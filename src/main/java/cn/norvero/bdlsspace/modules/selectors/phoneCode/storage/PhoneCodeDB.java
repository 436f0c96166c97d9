/*
 * Stores phone codes in a local SQLite table, one row per code and language, so the selector can
 * show them without the network. The methods that take no language fill in the app's current
 * language from LanguageController and pass it to the language overloads. As a result, inserts,
 * queries and clears through those methods act only on that language's rows. An insert replaces
 * any row with the same id and language, and every schema upgrade drops the table and recreates it
 * empty.
 */
package cn.norvero.bdlsspace.modules.selectors.phoneCode.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;
import cn.norvero.bdlsspace.network.networkUtils.LanguageController;
import cn.norvero.bdlsspace.storage.SandboxDB;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

@AnalystInstrumented
public class PhoneCodeDB extends SandboxDB implements PhoneCodeStorage
{
    private static String TAG = PhoneCodeDB.class.getSimpleName();

    private static final String DB_SANDBOX = "Sandbox-Phone-Codes.db";
    private static final String DB_PHONE_CODES_TABLE = "sandbox_phone_codes";

    private static final String PROPERTY_ID = "id";
    private static final String PROPERTY_NAME = "name";
    private static final String PROPERTY_CODE = "code";
    private static final String PROPERTY_LANGUAGE = "language";

    /**
     * Kept so the current language is looked up on each call rather than fixed at construction, so
     * a language change takes effect on the next query.
     */
    private Context context;

    public PhoneCodeDB(Context context)
    {
        super(context, DB_SANDBOX, null);
        this.context = context;
    }

    private String getDefaultLanguage()
    {
        return LanguageController.getStrLanguage(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The UNIQUE pair of id and language lets the same id appear once per language. With
        // CONFLICT_REPLACE on insert, writing id 1 for language en twice leaves a single row
        // holding the second values.
        final String sql = "CREATE TABLE IF NOT EXISTS " + DB_PHONE_CODES_TABLE + " (" + PROPERTY_ID + " INTEGER, " + PROPERTY_NAME + " VARCHAR(64), " + PROPERTY_CODE + " VARCHAR(8)," +
                " " + PROPERTY_LANGUAGE + " VARCHAR(8), UNIQUE (" + PROPERTY_ID + ", " + PROPERTY_LANGUAGE + "))";
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, sql);
        } else {
            db.execSQL(sql);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Cached codes are discarded rather than migrated, and the table is recreated empty until
        // new codes are inserted.
        final String sql = "DROP TABLE IF EXISTS " + DB_PHONE_CODES_TABLE;
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, sql);
        } else {
            db.execSQL(sql);
        }

        onCreate(db);
    }

    /**
     * Counts rows across all languages, not just the current one.
     */
    public int getCount()
    {
        final SQLiteDatabase db = getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, DB_PHONE_CODES_TABLE);
    }

    @Override
    public boolean insertItemArray(List<PhoneCode> phoneCodes)
    {
        return this.insertItemArray(phoneCodes, getDefaultLanguage());
    }

    @Override
    public boolean insertItemArray(List<PhoneCode> phoneCodes, String language)
    {
        // A null or empty list writes nothing and reports false.
        if (CollectionUtils.isEmpty(phoneCodes))
        {
            return false;
        }

        // Every element is attempted even after a failure. The result is true only if each
        // insertItem call returned true, and here that call fails only for null elements.
        boolean success = true;
        for (int i = 0; i < phoneCodes.size(); i++)
        {
            final boolean isInsert = this.insertItem(phoneCodes.get(i), language);
            if (!isInsert)
            {
                success = false;
            }
        }
        return success;
    }

    @Override
    public boolean insertItem(PhoneCode phoneCode, String language)
    {
        if (phoneCode == null)
        {
            return false;
        }

        final SQLiteDatabase db = this.getWritableDatabase();

        final ContentValues itemValues = new ContentValues();

        itemValues.put(PROPERTY_ID, phoneCode.getId());
        itemValues.put(PROPERTY_NAME, phoneCode.getName());
        itemValues.put(PROPERTY_CODE, phoneCode.getCode());

        itemValues.put(PROPERTY_LANGUAGE, language);

        // The insert's returned row id is not checked, so any non-null item reports true.
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.insertWithOnConflict(db, DB_PHONE_CODES_TABLE, null, itemValues, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            db.insertWithOnConflict(DB_PHONE_CODES_TABLE, null, itemValues, SQLiteDatabase.CONFLICT_REPLACE);
        }

        return true;
    }

    @Override
    public List<PhoneCode> queryItems()
    {
        return this.queryItems(getDefaultLanguage());
    }

    @Override
    public List<PhoneCode> queryItems(String language)
    {
        final List<PhoneCode> phoneCodes = new ArrayList<PhoneCode>();
        final SQLiteDatabase db = getReadableDatabase();

        final String[] params = new String[1];
        params[0] = language;

        try
        {
            Cursor res;
            if (db instanceof SQLiteDatabase) {
                // Rows are filtered by the language column and sorted by name, so the selector
                // receives them in name order.
                res = SQLiteInstrumentation.query(db, DB_PHONE_CODES_TABLE, null, PROPERTY_LANGUAGE + "=?", params, null, null, PROPERTY_NAME);
            } else {
                res = db.query(DB_PHONE_CODES_TABLE, null, PROPERTY_LANGUAGE + "=?", params, null, null, PROPERTY_NAME);
            }
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            res.moveToFirst();

            while (!res.isAfterLast())
            {
                final int id = res.getInt(res.getColumnIndex(PROPERTY_ID));
                final String name = res.getString(res.getColumnIndex(PROPERTY_NAME));
                final String code = res.getString(res.getColumnIndex(PROPERTY_CODE));

                final PhoneCode phoneCode = new PhoneCode();
                phoneCode.setId(id);
                phoneCode.setName(name);
                phoneCode.setCode(code);

                phoneCodes.add(phoneCode);

                res.moveToNext();
            }
            res.close();
        }
        catch (Exception e)
        {

        }

        // If the query throws, the list holds whatever rows were read before the failure, possibly
        // none, so callers never get null.
        return phoneCodes;
    }

    @Override
    public int clear()
    {
        return this.clear(getDefaultLanguage());
    }

    @Override
    public int clear(String language)
    {
        // Deletes only rows whose language matches, so other languages keep their cached codes.
        final SQLiteDatabase db = getWritableDatabase();

        int deleteRows = 0;
        final String[] params = new String[1];
        params[0]             = language;

        try
        {
            if (db instanceof SQLiteDatabase) {
                deleteRows = SQLiteInstrumentation.delete(db, DB_PHONE_CODES_TABLE, PROPERTY_LANGUAGE + "=?", params);
            } else {
                deleteRows = db.delete(DB_PHONE_CODES_TABLE, PROPERTY_LANGUAGE + "=?", params);
            }
        }
        catch (Exception ex)
        {

        }

        // Returns the number of deleted rows, or 0 if the delete threw.
        return deleteRows;
    }
}
