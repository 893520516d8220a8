package at.sms.android.apps.mlc.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.DatabaseHelper;

/**
 * Base of the DAOs: one DatabaseHelper, created on first use.
 */
public class BaseDb {

    private static DatabaseHelper helper;
    private static Context helperContext;

    /**
     * Built again only when the application context changes (a new process, or a new test run).
     */
    private static synchronized DatabaseHelper getHelper() {
        if (helper == null || helperContext != App.getContext()) {
            helperContext = App.getContext();
            helper = new DatabaseHelper(helperContext);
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
