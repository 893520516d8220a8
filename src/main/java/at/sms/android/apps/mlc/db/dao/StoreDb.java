/*
 * Maps Store objects to and from rows of the "stores" table. getStores and getStore query the
 * table and turn each row into a Store through getStoreFromCursor. saveStore and updateStore both
 * build their values with getValues, so reads and writes share one set of column names. Read
 * failures are logged and give an empty list or null, and write failures in saveStore and
 * updateStore are logged and not rethrown. clearTable and deleteStore have no catch, so their
 * exceptions reach the caller.
 */
package at.sms.android.apps.mlc.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Store;

import java.util.ArrayList;
import java.util.List;

public class StoreDb extends BaseDb {

    public static String TABLE_NAME = "stores";

    /**
     * Column keys mix camelCase and snake_case, and each must match the table's real column name,
     * or getColumnIndexOrThrow fails when reading.
     */
    private class Columns {
        private static final String STORE_ID = "storeId";
        private static final String HEADER = "header";
        private static final String DESCRIPTION = "description";
        private static final String COUNTRY_CODE = "countryCode";
        private static final String ZIP_CODE = "zipCode";
        private static final String CITY = "city";
        private static final String ADDRESS = "address";
        private static final String MSISDN = "msisdn";
        private static final String EMAIL = "email";
        private static final String LATITUDE = "latitude";
        private static final String LONGITUDE = "longitude";
        private static final String CREATED = "created";
        private static final String MODIFIED = "modified";
        private static final String STATUS = "status";
        private static final String TEASER_IMAGE_ID = "teaserImageId";
        private static final String FACEBOOK_PLACE_ID = "facebook_place_id";
        private static final String URL = "url";
        private static final String FACEBOOK_URL = "facebook_url";
    }

    /**
     * Deletes all stores, because the where clause is null.
     */
    public static void clearTable() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
    }

    public static List<Store> getStores() {
        List<Store> result = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try {
            // Sorts by storeId descending, so stores with ids 3, 7 and 5 are returned as 7, 5, 3.
            c = db.query(TABLE_NAME, null, null, null, null, null, Columns.STORE_ID + " DESC");
            while (c != null && c.moveToNext()) {
                result.add(getStoreFromCursor(c));
            }
        } catch (Exception e) {
            // A failure part way through still returns the stores read so far, because the list is
            // filled row by row.
            App.error("failed to get stores from db", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Returns the store with this id, or null when no row matches or the query fails.
     */
    public static Store getStore(int storeId) {
        Store result = null;

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try {
            c = db.query(TABLE_NAME, null, Columns.STORE_ID + "=?", new String[]{String.valueOf(storeId)}, null, null, null);
            // Only the first matching row is read; any further rows with the same storeId are
            // ignored.
            if (c != null && c.moveToNext()) {
                result = getStoreFromCursor(c);
            }
        } catch (Exception e) {
            App.error("failed to get feed from db", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Reads the row the cursor is on, so callers must move the cursor onto a row first. A missing
     * column makes getColumnIndexOrThrow throw, and that exception ends up in the caller's catch
     * block.
     */
    private static Store getStoreFromCursor(Cursor c) {
        Store result = null;
        if (c != null) {
            result = new Store();
            result.setStoreId(c.getInt(c.getColumnIndexOrThrow(Columns.STORE_ID)));
            result.setHeader(c.getString(c.getColumnIndexOrThrow(Columns.HEADER)));
            result.setDescription(c.getString(c.getColumnIndexOrThrow(Columns.DESCRIPTION)));
            result.setCountryCode(c.getString(c.getColumnIndexOrThrow(Columns.COUNTRY_CODE)));
            result.setZipCode(c.getString(c.getColumnIndexOrThrow(Columns.ZIP_CODE)));
            result.setCity(c.getString(c.getColumnIndexOrThrow(Columns.CITY)));
            result.setAddress(c.getString(c.getColumnIndexOrThrow(Columns.ADDRESS)));
            result.setMsisdn(c.getString(c.getColumnIndexOrThrow(Columns.MSISDN)));
            result.setEmail(c.getString(c.getColumnIndexOrThrow(Columns.EMAIL)));
            result.setLatitude(c.getDouble(c.getColumnIndexOrThrow(Columns.LATITUDE)));
            result.setLongitude(c.getDouble(c.getColumnIndexOrThrow(Columns.LONGITUDE)));
            result.setCreated(c.getLong(c.getColumnIndexOrThrow(Columns.CREATED)));
            result.setModified(c.getLong(c.getColumnIndexOrThrow(Columns.MODIFIED)));
            result.setStatus(c.getInt(c.getColumnIndexOrThrow(Columns.STATUS)));
            result.setTeaserImageId(c.getInt(c.getColumnIndexOrThrow(Columns.TEASER_IMAGE_ID)));
            result.setFacebookPlaceId(c.getString(c.getColumnIndexOrThrow(Columns.FACEBOOK_PLACE_ID)));
            result.setUrl(c.getString(c.getColumnIndexOrThrow(Columns.URL)));
            result.setFacebookUrl(c.getString(c.getColumnIndexOrThrow(Columns.FACEBOOK_URL)));
        }
        return result;
    }

    /**
     * Inserts a full row, storeId included, built by getValues.
     */
    public static void saveStore(Store store) {
        ContentValues cv = getValues(store);
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.insert(TABLE_NAME, null, cv);
        } catch (Exception e) {
            App.error("failed to save store", e);
        }
    }

    public static void updateStore(Store store) {
        ContentValues cv = getValues(store);
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Matches on the store's own id, and the values set storeId to that same id, so the
            // key does not change. When no row has that id, nothing is written and no row is
            // added.
            db.update(TABLE_NAME, cv, Columns.STORE_ID + "=?", new String[]{String.valueOf(store.getStoreId())});
        } catch (Exception e) {
            App.error("failed to update store", e);
        }
    }

    /**
     * Deletes the row with this storeId, and any exception reaches the caller.
     */
    public static void deleteStore(int storeId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, Columns.STORE_ID + "=?", new String[]{String.valueOf(storeId)});
    }

    /**
     * Puts every column into the values, with SQL NULL for each null field. Because of this, an
     * update overwrites a column with NULL instead of keeping its old value.
     */
    private static ContentValues getValues(Store store) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.STORE_ID, store.getStoreId());
        if (store.getHeader() == null) {
            cv.putNull(Columns.HEADER);
        } else {
            cv.put(Columns.HEADER, store.getHeader());
        }
        if (store.getDescription() == null) {
            cv.putNull(Columns.DESCRIPTION);
        } else {
            cv.put(Columns.DESCRIPTION, store.getDescription());
        }
        if (store.getCountryCode() == null) {
            cv.putNull(Columns.COUNTRY_CODE);
        } else {
            cv.put(Columns.COUNTRY_CODE, store.getCountryCode());
        }
        if (store.getZipCode() == null) {
            cv.putNull(Columns.ZIP_CODE);
        } else {
            cv.put(Columns.ZIP_CODE, store.getZipCode());
        }
        if (store.getCity() == null) {
            cv.putNull(Columns.CITY);
        } else {
            cv.put(Columns.CITY, store.getCity());
        }
        if (store.getAddress() == null) {
            cv.putNull(Columns.ADDRESS);
        } else {
            cv.put(Columns.ADDRESS, store.getAddress());
        }
        if (store.getMsisdn() == null) {
            cv.putNull(Columns.MSISDN);
        } else {
            cv.put(Columns.MSISDN, store.getMsisdn());
        }
        if (store.getEmail() == null) {
            cv.putNull(Columns.EMAIL);
        } else {
            cv.put(Columns.EMAIL, store.getEmail());
        }
        // Latitude and longitude are put without a null branch, unlike the other optional fields.
        cv.put(Columns.LATITUDE, store.getLatitude());
        cv.put(Columns.LONGITUDE, store.getLongitude());
        if (store.getCreated() == null) {
            cv.putNull(Columns.CREATED);
        } else {
            cv.put(Columns.CREATED, store.getCreated());
        }
        if (store.getModified() == null) {
            cv.putNull(Columns.MODIFIED);
        } else {
            cv.put(Columns.MODIFIED, store.getModified());
        }
        if (store.getStatus() == null) {
            cv.putNull(Columns.STATUS);
        } else {
            cv.put(Columns.STATUS, store.getStatus());
        }
        if (store.getTeaserImageId() == null) {
            cv.putNull(Columns.TEASER_IMAGE_ID);
        } else {
            cv.put(Columns.TEASER_IMAGE_ID, store.getTeaserImageId());
        }
        if (store.getFacebookPlaceId() == null) {
            cv.putNull(Columns.FACEBOOK_PLACE_ID);
        } else {
            cv.put(Columns.FACEBOOK_PLACE_ID, store.getFacebookPlaceId());
        }
        if (store.getUrl() == null) {
            cv.putNull(Columns.URL);
        } else {
            cv.put(Columns.URL, store.getUrl());
        }
        if (store.getFacebookUrl() == null) {
            cv.putNull(Columns.FACEBOOK_URL);
        } else {
            cv.put(Columns.FACEBOOK_URL, store.getFacebookUrl());
        }
        return cv;
    }

}
