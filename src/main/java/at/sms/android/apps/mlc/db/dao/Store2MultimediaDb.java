/*
 * Keeps the links between stores and multimedia entries in the "store2multimedia" table, one row
 * per link with a store id, a multimedia id and a sort order. getStoreMultimediaId reads the
 * linked ids for one store. getMultimedias builds on it by resolving each id through
 * MultimediasDb. The save and delete methods change single links, and clearTable removes every
 * link at once.
 */
package at.sms.android.apps.mlc.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Multimedia;

import java.util.ArrayList;

public class Store2MultimediaDb extends BaseDb {

    public static String TABLE_NAME = "store2multimedia";

    /**
     * Column names of the link table; the query, insert and delete below must use these same keys.
     */
    private class Columns {

        private static final String STORE_ID = "store_id";
        private static final String MULTIMEDIA_ID = "multimedia_id";
        private static final String SORT_ORDER = "sort_order";
    }

    public static void clearTable() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause makes delete remove every row of the table.
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Returns the multimedia ids linked to storeId, by sort_order, and firstResultOnly keeps the
     * first of them. If the query fails,
     * the list holds only the ids read before the error, possibly none.
     */
    public static ArrayList<Integer> getStoreMultimediaId(int storeId, boolean firstResultOnly) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        ArrayList<Integer> result = new ArrayList<>();
        try {
            // Selects all columns of the rows for this store, ordered ascending by sort_order, so
            // sort orders 2, 0, 1 come back as 0, 1, 2.
            c = db.query(TABLE_NAME, null, Columns.STORE_ID + "=?", new String[]{String.valueOf(storeId)}, null, null, Columns.SORT_ORDER);
            while (c != null && c.moveToNext()) {
                result.add(c.getInt(c.getColumnIndexOrThrow(Columns.MULTIMEDIA_ID)));
                if (firstResultOnly) {
                    break;
                }
            }
        } catch (Exception e) {
            App.error("failed to get multimedia from db", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public static ArrayList<Multimedia> getMultimedias(int storeId) {
        ArrayList<Multimedia> result = new ArrayList<>();
        ArrayList<Integer> multimediaIds = getStoreMultimediaId(storeId, false);
        for(int multimediaId: multimediaIds) {
            // One lookup per linked id, so the list keeps the sort_order of the links, and each
            // lookup's return value is added as it is.
            result.add(MultimediasDb.getMultimedia(multimediaId));
        }
        return result;
    }

    public static void saveStore2Multimedia(int storeId, int multimediaId, int sortOrder) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.STORE_ID, storeId);
        cv.put(Columns.MULTIMEDIA_ID, multimediaId);
        cv.put(Columns.SORT_ORDER, sortOrder);

        SQLiteDatabase db = getWritableDatabase();
        try {
            // A failure thrown by the insert is logged through App.error and not passed to the
            // caller.
            db.insert(TABLE_NAME, null, cv);
        } catch (Exception e) {
            App.error("failed to save store2multimedia", e);
        }
    }

    public static void deleteStore2Multimedia(int storeId, int multimediaId) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row that has this store and multimedia pair, whatever its sort_order, and
        // any exception reaches the caller.
        db.delete(TABLE_NAME, Columns.STORE_ID + "=? AND " + Columns.MULTIMEDIA_ID + "=?", new String[]{String.valueOf(storeId), String.valueOf(multimediaId)});
    }

}
