/*
 * Holds one lazily built DatabaseHelper shared by all DAOs and hands out its readable or writable
 * database.
 */
package at.sms.android.apps.mlc.db.dao;

import android.database.sqlite.SQLiteDatabase;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.DatabaseHelper;

/**
 * Base of the DAOs: one DatabaseHelper, created on first use.
 */
public class BaseDb {

    private static DatabaseHelper helper;

    /**
     * Synchronized, so two threads arriving together still create only one helper.
     */
    private static synchronized DatabaseHelper getHelper() {
        if (helper == null) {
            // Built with App's context on the first call and kept for the life of the process.
            helper = new DatabaseHelper(App.getContext());
        }
        return helper;
    }

    public static SQLiteDatabase getReadableDatabase() {
        return getHelper().getReadableDatabase();
    }

    public static SQLiteDatabase getWritableDatabase() {
        return getHelper().getWritableDatabase();
    }

}
