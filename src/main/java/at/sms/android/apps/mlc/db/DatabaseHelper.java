/*
 * Defines the SQLite schema of the loyalty card database and moves older installs to it.
 * SQLiteOpenHelper calls onCreate for a new database file and onUpgrade when the stored version is
 * below DATABASE_VERSION. Both paths use the same private create and alter helpers, so a fresh
 * install and an upgraded one should end with the same tables, views and trigger. Each helper runs
 * raw SQL through execSQL, and an ALTER helper needs its table to exist before it runs.
 */
package at.sms.android.apps.mlc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The stored schema version. Raising it makes SQLiteOpenHelper call onUpgrade with the old
     * number, so any new schema step needs a bump here, a matching block in onUpgrade and a call
     * in onCreate.
     */
    private static final int DATABASE_VERSION = 9;
    private static final String DATABASE_NAME = "loyaltycard.db";

    /**
     * Set to true only by the first upgrade block, when an existing database at version 1 or lower
     * is upgraded. A fresh install and all later upgrades leave it false. It is static, so the
     * value lasts for the life of the process.
     */
    public static boolean databaseDidUpgradeToVersion2 = false;

    public DatabaseHelper(Context context) {
        // Passing null as the cursor factory makes queries use the default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The base tables come first, so the trigger and the two views that read feeds,
        // multimedias and feed2multimedia are created after those tables exist.
        createProfilesTable(db);
        createFeedsTable(db);
        createMultimediasTable(db);
        createFeeds2MultimediasTable(db);
        createStores2MultimediasTable(db);
        createProduct2MultimediasTable(db);
        createDeleteTrigger(db);
        createMultimediasView(db);
        createUnusedMultimediasView(db);
        createStoresTable(db);
        createProductsTable(db);
        createLogEntryTable(db);
        // Each ALTER step must run after the CREATE of its table: stores, products and profiles.
        storesAddFacebookIdColumn(db);
        storesAddUrlColumns(db);
        // The category table is created before the products column that holds category ids, in the
        // same order as the upgrade block for version 4.
        createCategoryTable(db);
        productAddCategoryColumn(db);
        profilesAddSocialColumns(db);
        profilesAddSharedColumn(db);
        // The cards table comes last, as in the upgrade to version 9.
        createCardsTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These blocks are cumulative. Every block whose threshold is at or above oldVersion runs,
        // in order. For example, upgrading from 3 to 9 runs the blocks for 3, 4, 6, 7 and 8.
        if (oldVersion <= 1 && newVersion > 1) {
            databaseDidUpgradeToVersion2 = true;
            // Dropping profiles discards every stored profile row, and the table is rebuilt with
            // only its base columns. Because an oldVersion of 1 also passes the checks for 6 and
            // 7, those later blocks then add the social and shared columns.
            db.execSQL("DROP TABLE IF EXISTS profiles;");
            createProfilesTable(db);
            // LogEntry is created only in this block, so an upgrade from version 2 or later relies
            // on the table already being present.
            createLogEntryTable(db);
        }
        
        if (oldVersion <= 2 && newVersion > 2) {
            // Existing stores read NULL in the new facebook_place_id column.
            storesAddFacebookIdColumn(db);
        }
        
        if (oldVersion <= 3 && newVersion > 3) {
            // Adds url and facebook_url to stores; rows that already exist read NULL in both.
            storesAddUrlColumns(db);
        }

        if (oldVersion <= 4 && newVersion > 4) {
            // The category table must exist before products gets category_id. Products already
            // stored get -1 from the column default.
            createCategoryTable(db);
            productAddCategoryColumn(db);
        }

        // A database at version 5 or 6 also enters here. For example, from 5 this block and the
        // blocks for 7 and 8 run, while the blocks for 4 and below are skipped.
        if (oldVersion <= 6 && newVersion > 6) {
            profilesAddSocialColumns(db);
        }

        if (oldVersion <= 7 && newVersion > 7) {
            // Profiles already stored get shared = 0 from the column default.
            profilesAddSharedColumn(db);
        }

        if (oldVersion <= 8 && newVersion > 8) {
            // Creates the cards table that CardsDb reads and writes; no earlier block touches it.
            createCardsTable(db);
        }
    }

    /**
     * _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid, and a row inserted without an _id
     * gets one assigned.
     */
    private void createProfilesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE profiles ("
                + "  _id                 			INTEGER PRIMARY KEY NOT NULL,"
                + "  username            			TEXT,"
                + "  password            			TEXT,"
                + "  salutation          			TEXT,"
                + "  gender              			INTEGER,"
                + "  firstname           			TEXT,"
                + "  lastname            			TEXT,"
                + "  countrycode         			TEXT,"
                + "  zipcode             			TEXT,"
                + "  city                			TEXT,"
                + "  address             			TEXT,"
                + "  cardId             			INTEGER,"
                + "  telephoneBusinessLandline 	TEXT,"
                + "  telephoneBusinessMobile 		TEXT,"
                + "  telephonePrivate 			TEXT,"
                + "  emailPrivate 				TEXT,"
                + "  emailBusiness 				TEXT,"
                + "  academicDegree 				TEXT,"
                + "  credits             			INTEGER,"
                + "  created             			INTEGER,"
                + "  modified            			INTEGER,"
                + "  status              			INTEGER)");
    }

    private void createFeedsTable(SQLiteDatabase db) {
        // Time columns such as last_seen are INTEGER; v_unused_multimedias compares last_seen with
        // a value in epoch milliseconds.
        db.execSQL("CREATE TABLE feeds ("
                + "  _id                 INTEGER PRIMARY KEY NOT NULL,"
                + "  teaserimage_id      INTEGER,"
                + "  header              TEXT,"
                + "  description_short   TEXT,"
                + "  description         TEXT,"
                + "  price               FLOAT,"
                + "  value               FLOAT,"
                + "  valid_from          INTEGER,"
                + "  valid_until         INTEGER,"
                + "  published_from      INTEGER,"
                + "  published_until     INTEGER,"
                + "  type                INTEGER,"
                + "  created             INTEGER,"
                + "  modified            INTEGER,"
                + "  last_seen           INTEGER,"
                + "  status              INTEGER,"
                + "  read                INTEGER,"
                + "  favorite            INTEGER,"
                + "  favorite_timestamp  INTEGER"
                + ")");
    }

    private void createProductsTable(SQLiteDatabase db) {
        // The table starts without category_id; productAddCategoryColumn adds it on both the
        // create path and the upgrade path.
        db.execSQL("CREATE TABLE products ("
                + "  _id                 INTEGER PRIMARY KEY NOT NULL,"
                + "  teaserimage_id      INTEGER,"
                + "  header              TEXT,"
                + "  description_short   TEXT,"
                + "  description         TEXT,"
                + "  price               FLOAT,"
                + "  published_from      INTEGER,"
                + "  published_until     INTEGER,"
                + "  type                INTEGER,"
                + "  created             INTEGER,"
                + "  last_seen           INTEGER,"
                + "  status              INTEGER"
                + ")");
    }
    
    private void createStoresTable(SQLiteDatabase db) {
        // Unlike the other tables, the key column here is storeId, not _id.
        db.execSQL("CREATE TABLE stores ("
                + "  storeId 			INTEGER PRIMARY KEY NOT NULL,"
                + "  header      		TEXT,"
                + "  description      TEXT,"
                + "  countryCode   	TEXT,"
                + "  zipCode         	TEXT,"
                + "  city             TEXT,"
                + "  address          TEXT,"
                + "  msisdn          	TEXT,"
                + "  email         	TEXT,"
                + "  latitude      	FLOAT,"
                + "  longitude     	FLOAT,"
                + "  created          INTEGER,"
                + "  modified         INTEGER,"
                + "  status           INTEGER,"
                + "  teaserImageId    INTEGER"
                + ")");
    }

    private void storesAddFacebookIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE stores ADD "
                + "  facebook_place_id  TEXT");
    }

    private void storesAddUrlColumns(SQLiteDatabase db) {
        // Each ALTER TABLE adds one column, because SQLite accepts only one column per ADD
        // statement.
        db.execSQL("ALTER TABLE stores ADD "
                + "  url  TEXT");
        db.execSQL("ALTER TABLE stores ADD "
                + "  facebook_url  TEXT");
    }

    private void createMultimediasTable(SQLiteDatabase db) {
        // download_failed defaults to 0, so a row inserted without it reads 0; data is a BLOB
        // column.
        db.execSQL("CREATE TABLE multimedias ("
                + "  _id                 INTEGER PRIMARY KEY NOT NULL,"
                + "  header              TEXT,"
                + "  description         TEXT,"
                + "  mimetype            TEXT,"
                + "  data                BLOB,"
                + "  download_failed     INTEGER DEFAULT (0),"
                + "  created             INTEGER,"
                + "  modified            INTEGER,"
                + "  status              INTEGER"
                + ")");
    }

    private void createFeeds2MultimediasTable(SQLiteDatabase db) {
        // AUTOINCREMENT gives each link its own id. With no unique constraint, the same feed and
        // multimedia pair can be stored more than once, each copy with its own sort_order.
        db.execSQL("CREATE TABLE feed2multimedia ("
                + "  _id                 INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "  feed_id             INTEGER NOT NULL,"
                + "  multimedia_id       INTEGER NOT NULL,"
                + "  sort_order          INTEGER NOT NULL"
                + ")");
    }

    private void createStores2MultimediasTable(SQLiteDatabase db) {
        // Same layout as feed2multimedia but keyed by store_id; unlike feed2multimedia, no trigger
        // here removes its rows.
        db.execSQL("CREATE TABLE store2multimedia ("
                + "  _id                 INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "  store_id             INTEGER NOT NULL,"
                + "  multimedia_id       INTEGER NOT NULL,"
                + "  sort_order          INTEGER NOT NULL"
                + ")");
    }

    private void createProduct2MultimediasTable(SQLiteDatabase db) {
        // Same layout as feed2multimedia but keyed by product_id, with no trigger removing its
        // rows.
        db.execSQL("CREATE TABLE product2multimedia ("
                + "  _id                 INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "  product_id             INTEGER NOT NULL,"
                + "  multimedia_id       INTEGER NOT NULL,"
                + "  sort_order          INTEGER NOT NULL"
                + ")");
    }

    private void createDeleteTrigger(SQLiteDatabase db) {
        // Deleting a feed removes its link rows but not the multimedias themselves. Such a
        // multimedia then shows in v_unused_multimedias unless a feed still uses it as teaser
        // image or another fresh feed links it.
        db.execSQL("CREATE TRIGGER feed_delete_multimedias "
                + " AFTER DELETE ON feeds "
                + " BEGIN "
                + "   DELETE FROM feed2multimedia "
                + "         WHERE feed_id = OLD._id; "
                + " END");
    }

    private void createMultimediasView(SQLiteDatabase db) {
        // Yields one row per link: the feed id plus every multimedia column. A link whose feed or
        // multimedia row is missing drops out of the inner join. For example, a feed with links at
        // sort_order 2 and 1 lists the media at sort_order 1 first.
        db.execSQL("CREATE VIEW v_multimedias AS "
                + "   SELECT f._id AS feed_id, m.* "
                + "     FROM feeds f, multimedias m, feed2multimedia fm"
                + "     WHERE fm.feed_id = f._id "
                + "      AND fm.multimedia_id = m._id "
                + " ORDER BY fm.sort_order");
    }

    private void createUnusedMultimediasView(SQLiteDatabase db) {
        // strftime('%s', ...) gives seconds since the epoch for midnight 30 days back, and the *
        // 1000 puts that into the milliseconds that last_seen is compared in. A link to a feed row
        // that no longer exists does not count, because the subquery joins feeds.
        db.execSQL("CREATE VIEW v_unused_multimedias AS "
                + " SELECT * "
                + "   FROM multimedias m "
                // not linked in a fresh feed
                + "  WHERE NOT EXISTS (SELECT 1 "
                + "                      FROM feed2multimedia fm, feeds f "
                + "                     WHERE fm.multimedia_id = m._id "
                + "                       AND fm.feed_id = f._id "
                // -30 days
                + "                       AND (f.last_seen IS NULL OR f.last_seen > strftime('%s', date('now', '-30day')) * 1000)) "
                // and not a teaser image of any feed
                + "    AND NOT EXISTS (SELECT 1 "
                + "                      FROM feeds "
                + "                     WHERE teaserimage_id = m._id)");
    }
    
    private void createLogEntryTable(SQLiteDatabase db) {
        // All three value columns are NOT NULL, so an insert missing eventKey, eventValue or
        // posted fails.
        db.execSQL("CREATE TABLE LogEntry ("
        		+ "  _id                 INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        		+ "  eventKey            TEXT NOT NULL,"
        		+ "  eventValue          TEXT NOT NULL,"
        		+ "  posted          	   INTEGER NOT NULL"
        		+ ")");
    }

    private void createCategoryTable(SQLiteDatabase db) {
        // parent_id defaults to -1 when an insert leaves it out.
        db.execSQL("CREATE TABLE product_categories ("
        		+ "  _id        INTEGER PRIMARY KEY NOT NULL,"
        		+ "  parent_id  INTEGER DEFAULT (-1),"
        		+ "  name       TEXT"
        		+ ")");
    }

    private void productAddCategoryColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE products ADD "
        		+ "  category_id  INTEGER DEFAULT (-1)");
    }

    private void profilesAddSocialColumns(SQLiteDatabase db) {
    	// None of these columns has a default, so profiles that existed before the upgrade read
    	// NULL in all eight.
    	db.execSQL("ALTER TABLE profiles ADD "
    			+ "  birthday  INTEGER");
        db.execSQL("ALTER TABLE profiles ADD "
        		+ "  jobTitle  TEXT");
        db.execSQL("ALTER TABLE profiles ADD "
        		+ "  company  TEXT");
        db.execSQL("ALTER TABLE profiles ADD "
        		+ "  website  TEXT");
        db.execSQL("ALTER TABLE profiles ADD "
        		+ "  facebook  TEXT");
        db.execSQL("ALTER TABLE profiles ADD "
        		+ "  xing  TEXT");
        db.execSQL("ALTER TABLE profiles ADD "
        		+ "  linkedin  TEXT");
        db.execSQL("ALTER TABLE profiles ADD "
        		+ "  twitter  TEXT");
    }
    
    private void profilesAddSharedColumn(SQLiteDatabase db) {
    	db.execSQL("ALTER TABLE profiles ADD "
    			+ "  shared  INTEGER DEFAULT (0)");
    }


    private void createCardsTable(SQLiteDatabase db) {
        // _id has no AUTOINCREMENT, and CardsDb always writes _id from the Card, so the caller
        // chooses each card id.
        db.execSQL("CREATE TABLE cards ("
                + "  _id           INTEGER PRIMARY KEY NOT NULL,"
                + "  content       TEXT,"
                + "  description   TEXT,"
                + "  type          INTEGER,"
                + "  barcode       BLOB"
              + ")");
    }
}
