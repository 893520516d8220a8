/*
 * Manages the feed2multimedia link rows that tie feeds to multimedia entries in sort_order.
 * getFeedMultimediaId reads the linked multimedia ids of a feed, and getMultimedias turns those
 * ids into Multimedia objects through MultimediasDb. The save and delete methods add or remove
 * single links without touching the feeds or multimedias rows.
 */
package at.sms.android.apps.mlc.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Multimedia;

import java.util.ArrayList;

public class Feed2MultimediaDb extends BaseDb {
	public static String TABLE_NAME = "feed2multimedia";

	private static class Columns {
		private static final String FEED_ID = "feed_id";
		private static final String MULTIMEDIA_ID = "multimedia_id";
		private static final String SORT_ORDER = "sort_order";
	}

	public static void clearTable() {
		// Removes every link row; the feeds and multimedias rows stay.
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * Returns an empty list when there are no links or the query fails. Results follow
	 * sort_order, so with single set the one id returned is the first by sort_order.
	 */
	public static ArrayList<Integer> getFeedMultimediaId(int feedId, boolean single) {
		SQLiteDatabase db = getReadableDatabase();

	    ArrayList<Integer> ids = new ArrayList<Integer>();

		Cursor c = null;
		try {
			String where = Columns.FEED_ID + "=?";
			String[] selectionArgs = new String[] { String.valueOf(feedId) };

			c = db.query(TABLE_NAME, null, where, selectionArgs, null, null, Columns.SORT_ORDER);
			// with single set, only the first id is read
			while (c != null && c.moveToNext()) {
				ids.add(c.getInt(c.getColumnIndexOrThrow(Columns.MULTIMEDIA_ID)));
				if (single) break;
			}
		} catch (Exception e) {
			App.error("failed to get multimedia from db", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return ids;
	}

	public static ArrayList<Multimedia> getMultimedias(int feedId) {
	    ArrayList<Multimedia> multimedias = new ArrayList<Multimedia>();

	    // Makes one lookup per link row, so a multimedia linked twice to the feed appears twice,
	    // in sort_order.
	    for (Integer id : getFeedMultimediaId(feedId, false)) {
	    	multimedias.add(MultimediasDb.getMultimedia(id));
	    }

		return multimedias;
	}

	public static void saveFeed2Multimedia(int feedId, int multimediaId, int sortOrder) {
		ContentValues values = new ContentValues();
		values.put(Columns.FEED_ID, feedId);
		values.put(Columns.MULTIMEDIA_ID, multimediaId);
		values.put(Columns.SORT_ORDER, sortOrder);

		SQLiteDatabase db = getWritableDatabase();
		try {
			// There is no check for an existing link, so saving the same pair again adds a second
			// row.
			db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			App.error("failed to save feed2multimedia", e);
		}
	}

	public static void deleteFeed2Multimedia(int feedId, int multimediaId) {
		SQLiteDatabase db = getWritableDatabase();

		String where = Columns.FEED_ID + "=? AND " + Columns.MULTIMEDIA_ID + "=?";
		String[] selectionArgs = new String[] { String.valueOf(feedId), String.valueOf(multimediaId) };

		// Removes every row for the pair, duplicates included, while the multimedia row stays.
		// There is no try block, so errors reach the caller.
		db.delete(TABLE_NAME, where, selectionArgs);
	}
}
