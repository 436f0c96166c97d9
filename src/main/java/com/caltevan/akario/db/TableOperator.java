package com.caltevan.akario.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * One unit of work on a database, run by DBModel.readOperator or writeOperator.
 */
public interface TableOperator {
    void doWork(SQLiteDatabase db);
}
