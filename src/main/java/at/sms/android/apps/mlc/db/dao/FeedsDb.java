/*
 * Reads and writes rows of the feeds table through database handles that BaseDb supplies, and
 * converts each row to a Feed and back. Every reader runs a query, maps each cursor row through
 * getFeedFromCursor and closes the cursor in a finally block. On an exception a reader passes the
 * error to App.error and returns what it had collected, so callers get a list or null rather than
 * a thrown error. Writers build their column values with getValues, except updateLastSeen, which
 * touches one column. All methods are static, so there is no per-instance state.
 */
package at.sms.android.apps.mlc.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Feed;

import java.util.ArrayList;
import java.util.List;

public class FeedsDb extends BaseDb {

	public static String TABLE_NAME = "feeds";

	/**
	 * Column names shared by getValues and getFeedFromCursor. The reader looks each one up with
	 * getColumnIndexOrThrow, so any query feeding it must return all nineteen columns or an
	 * IllegalArgumentException is thrown.
	 */
	protected class Columns {
		public static final String ID = "_id";
		public static final String TEASERIMAGE_ID = "teaserimage_id";
		public static final String HEADER = "header";
		public static final String DESCRIPTION_SHORT = "description_short";
		public static final String DESCRIPTION = "description";
		public static final String PRICE = "price";
		public static final String VALUE = "value";
		public static final String VALID_FROM = "valid_from";
		public static final String VALID_UNTIL = "valid_until";
		public static final String PUBLISHED_FROM = "published_from";
		public static final String PUBLISHED_UNTIL = "published_until";
		public static final String TYPE = "type";
		public static final String CREATED = "created";
		public static final String MODIFIED = "modified";
		public static final String LAST_SEEN = "last_seen";
		public static final String STATUS = "status";
		public static final String FAVORITE = "favorite";
		public static final String FAVORITE_TIMESTAMP = "favorite_timestamp";
		public static final String READ = "read";
	}

	/**
	 * A null where clause deletes every row. Unlike the readers, nothing is caught here, so a
	 * database error reaches the caller.
	 */
	public static void clearTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * <p>
	 * Returns a list of feeds. If showCurrentOnly is set, only feeds whose published_until is 0 or not yet
	 * passed are returned.
	 * 
	 * @return a List of Feeds
	 */
	public static List<Feed> getFeeds(boolean showCurrentOnly) {
		List<Feed> ret = new ArrayList<Feed>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;
		try {
			// Bound query arguments are strings, so the current time in milliseconds is passed as
			// text and turned back into a number by ROUND in the clause below.
			String now = String.valueOf(System.currentTimeMillis());
            String whereStmt = null;
            String[] params = null;
            if (showCurrentOnly) {
            	// A row counts as current when published_until is 0, is NULL (IFNULL then
            	// substitutes now, and now >= now holds) or is not earlier than now. With now =
            	// 1000, published_until 0, NULL or 2000 is kept and 500 is dropped. Both
            	// placeholders receive the same now value.
            	whereStmt = "published_until=0 OR IFNULL (published_until, ROUND (?)) >= ROUND (?)";
                params = new String[]{now, now};
            }
			// Newest publication first, and equal published_from values fall back to the higher
			// _id first, so the order is fixed. When showCurrentOnly is false, selection and args
			// stay null and every row is returned.
			cur = db.query(TABLE_NAME, null, whereStmt, params, null, null, "published_from DESC, _id DESC");
			// If getFeedFromCursor throws partway through, the feeds already added stay in the
			// list and are still returned.
			while (cur != null && cur.moveToNext()) {
				ret.add(getFeedFromCursor(cur));
			}
		} catch (Exception e) {
			App.error("failed to get feeds from db", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return ret;
	}
	
	/**
	 * Returns a List of all feeds which are favorites.
	 *
	 * @return a List of Feeds
	 */
	public static List<Feed> getFavoriteFeeds() {
		List<Feed> ret = new ArrayList<Feed>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;
		try {
            String whereStmt = "favorite=1";
			// Only rows stored with favorite exactly 1 match, which getValues writes for
			// favorites. The order is the same newest-first order as in getFeeds.
			cur = db.query(TABLE_NAME, null, whereStmt, null, null, null, "published_from DESC, _id DESC");
			while (cur != null && cur.moveToNext()) {
				ret.add(getFeedFromCursor(cur));
			}
		} catch (Exception e) {
			App.error("failed to get feeds from db", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return ret;
	}

	/**
	 * Returns a feed for a given id.
	 * 
	 * @param feedId
	 *            the given feed id
	 * @return a Feed if there is one for the given id
	 */
	public static Feed getFeed(int feedId) {
		Feed ret = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;
		try {
			// Only the first matching row is read. When no row has this id, or the query fails,
			// ret stays null.
			cur = db.query(TABLE_NAME, null, "_id=?", new String[] { String.valueOf(feedId) }, null, null, null);
			if (cur != null && cur.moveToNext()) {
				ret = getFeedFromCursor(cur);
			}
		} catch (Exception e) {
			App.error("failed to get feed from db", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return ret;
	}

	/**
	 * Maps the cursor's current row to a new Feed without moving the cursor, and returns null only
	 * for a null cursor. A missing column makes getColumnIndexOrThrow throw, which the calling
	 * readers catch.
	 */
	protected static Feed getFeedFromCursor(Cursor cur) {
		Feed feed = null;
		if (cur != null) {
			feed = new Feed();
			// These fourteen columns are read without a NULL check. The five columns after status
			// are checked first, and when one is NULL its setter is skipped, so the Feed keeps the
			// value that new Feed() gave it.
			feed.setId(cur.getInt(cur.getColumnIndexOrThrow(Columns.ID)));
			feed.setTeaserImageId(cur.getInt(cur.getColumnIndexOrThrow(Columns.TEASERIMAGE_ID)));
			feed.setHeader(cur.getString(cur.getColumnIndexOrThrow(Columns.HEADER)));
			feed.setDescriptionShort(cur.getString(cur.getColumnIndexOrThrow(Columns.DESCRIPTION_SHORT)));
			feed.setDescription(cur.getString(cur.getColumnIndexOrThrow(Columns.DESCRIPTION)));
			feed.setValue(cur.getDouble(cur.getColumnIndexOrThrow(Columns.VALUE)));
			feed.setValidFrom(cur.getLong(cur.getColumnIndexOrThrow(Columns.VALID_FROM)));
			feed.setValidUntil(cur.getLong(cur.getColumnIndexOrThrow(Columns.VALID_UNTIL)));
			feed.setPublishedFrom(cur.getLong(cur.getColumnIndexOrThrow(Columns.PUBLISHED_FROM)));
			feed.setPublishedUntil(cur.getLong(cur.getColumnIndexOrThrow(Columns.PUBLISHED_UNTIL)));
			feed.setType(cur.getInt(cur.getColumnIndexOrThrow(Columns.TYPE)));
			feed.setCreated(cur.getLong(cur.getColumnIndexOrThrow(Columns.CREATED)));
			feed.setModified(cur.getLong(cur.getColumnIndexOrThrow(Columns.MODIFIED)));
			feed.setStatus(cur.getInt(cur.getColumnIndexOrThrow(Columns.STATUS)));
			if (!cur.isNull(cur.getColumnIndexOrThrow(Columns.PRICE))) {
				feed.setPrice(cur.getDouble(cur.getColumnIndexOrThrow(Columns.PRICE)));
			}
			if (!cur.isNull(cur.getColumnIndexOrThrow(Columns.LAST_SEEN))) {
				feed.setLastSeen(cur.getLong(cur.getColumnIndexOrThrow(Columns.LAST_SEEN)));
			}
			if (!cur.isNull(cur.getColumnIndexOrThrow(Columns.FAVORITE))) {
				// Only the stored value 1 reads as true, and 0 or any other number gives false.
				// The read column below follows the same rule.
				feed.setFavorite(cur.getInt(cur.getColumnIndexOrThrow(Columns.FAVORITE)) == 1);
			}
			if (!cur.isNull(cur.getColumnIndexOrThrow(Columns.FAVORITE_TIMESTAMP))) {
				feed.setFavoriteTimestamp(cur.getLong(cur.getColumnIndexOrThrow(Columns.FAVORITE_TIMESTAMP)));
			}
			if (!cur.isNull(cur.getColumnIndexOrThrow(Columns.READ))) {
				feed.setRead(cur.getInt(cur.getColumnIndexOrThrow(Columns.READ)) == 1);
			}
		}
		return feed;
	}

	/**
	 * Saves a Feed to the database.
	 * 
	 * @param feed
	 *            the Feed
	 */
	public static void saveFeed(Feed feed) {
		// getValues includes _id, so the row takes the Feed's own id instead of one assigned by
		// the database.
		ContentValues values = getValues(feed);
		final SQLiteDatabase db = getWritableDatabase();
		try {
			db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			App.error("failed to save feed", e);
		}
	}

	/**
	 * Updates a Feed in the database.
	 * 
	 * @param feed
	 *            the Feed
	 */
	public static void updateFeed(Feed feed) {
		ContentValues values = getValues(feed);
		final SQLiteDatabase db = getWritableDatabase();
		try {
			// Rewrites every column for the row whose _id equals the Feed's id, including nullable
			// ones that getValues sets to explicit NULL. If no row matches, nothing changes and no
			// error is raised.
			db.update(TABLE_NAME, values, Columns.ID + "=?", new String[] { String.valueOf(feed.getId()) });
		} catch (Exception e) {
			App.error("failed to update feed", e);
		}
	}

	/**
	 * Updates the lastSeen value in the db.
	 * 
	 * @param feed
	 *            the feed to update
	 */
	public static synchronized void updateLastSeen(Feed feed) {
		// Writes only last_seen and leaves the other columns as stored, and a null lastSeen clears
		// it. No other method here is synchronized, so the class lock only keeps concurrent
		// updateLastSeen calls apart.
		ContentValues values = new ContentValues();
		if (feed.getLastSeen() == null) {
			values.putNull(Columns.LAST_SEEN);
		} else {
			values.put(Columns.LAST_SEEN, feed.getLastSeen());
		}

		final SQLiteDatabase db = getWritableDatabase();
		try {
			db.update(TABLE_NAME, values, Columns.ID + "=?", new String[] { String.valueOf(feed.getId()) });
		} catch (Exception e) {
			App.error("failed to update last seen date of feed", e);
		}
	}

	/**
	 * Deletes a feed from the database.
	 * 
	 * @param feedId
	 *            the feed id to be deleted
	 */
	public static void deleteFeed(int feedId) {
		SQLiteDatabase db = getWritableDatabase();
		// Nothing is caught here, so a database error reaches the caller. An id with no row
		// removes nothing.
		db.delete(TABLE_NAME, Columns.ID + "=?", new String[] { String.valueOf(feedId) });
	}

	/**
	 * Builds the full column set for saveFeed and updateFeed. Each nullable field goes in as an
	 * explicit NULL rather than being left out, so an update clears a column that the Feed no
	 * longer holds instead of keeping the old value.
	 */
	private static ContentValues getValues(Feed feed) {
		ContentValues values = new ContentValues();
		values.put(Columns.ID, feed.getId());
		if (feed.getTeaserImageId() == null) {
			values.putNull(Columns.TEASERIMAGE_ID);
		} else {
			values.put(Columns.TEASERIMAGE_ID, feed.getTeaserImageId());
		}
		if (feed.getHeader() == null) {
			values.putNull(Columns.HEADER);
		} else {
			values.put(Columns.HEADER, feed.getHeader());
		}
		if (feed.getDescriptionShort() == null) {
			values.putNull(Columns.DESCRIPTION_SHORT);
		} else {
			values.put(Columns.DESCRIPTION_SHORT, feed.getDescriptionShort());
		}
		if (feed.getDescription() == null) {
			values.putNull(Columns.DESCRIPTION);
		} else {
			values.put(Columns.DESCRIPTION, feed.getDescription());
		}
		if (feed.getPrice() == null) {
			values.putNull(Columns.PRICE);
		} else {
			values.put(Columns.PRICE, feed.getPrice());
		}
		if (feed.getValue() == null) {
			values.putNull(Columns.VALUE);
		} else {
			values.put(Columns.VALUE, feed.getValue());
		}
		if (feed.getValidFrom() == null) {
			values.putNull(Columns.VALID_FROM);
		} else {
			values.put(Columns.VALID_FROM, feed.getValidFrom());
		}
		if (feed.getValidUntil() == null) {
			values.putNull(Columns.VALID_UNTIL);
		} else {
			values.put(Columns.VALID_UNTIL, feed.getValidUntil());
		}
		if (feed.getPublishedFrom() == null) {
			values.putNull(Columns.PUBLISHED_FROM);
		} else {
			values.put(Columns.PUBLISHED_FROM, feed.getPublishedFrom());
		}
		if (feed.getPublishedUntil() == null) {
			values.putNull(Columns.PUBLISHED_UNTIL);
		} else {
			values.put(Columns.PUBLISHED_UNTIL, feed.getPublishedUntil());
		}
		if (feed.getType() == null) {
			values.putNull(Columns.TYPE);
		} else {
			values.put(Columns.TYPE, feed.getType());
		}
		if (feed.getCreated() == null) {
			values.putNull(Columns.CREATED);
		} else {
			values.put(Columns.CREATED, feed.getCreated());
		}
		if (feed.getModified() == null) {
			values.putNull(Columns.MODIFIED);
		} else {
			values.put(Columns.MODIFIED, feed.getModified());
		}
		if (feed.getLastSeen() == null) {
			values.putNull(Columns.LAST_SEEN);
		} else {
			values.put(Columns.LAST_SEEN, feed.getLastSeen());
		}
		if (feed.getStatus() == null) {
			values.putNull(Columns.STATUS);
		} else {
			values.put(Columns.STATUS, feed.getStatus());
		}
		// Booleans are stored as 1 or 0 to match the == 1 test in getFeedFromCursor.
		// favorite_timestamp goes in unconverted.
		values.put(Columns.FAVORITE, (feed.getFavorite() ? 1 : 0));
		values.put(Columns.FAVORITE_TIMESTAMP, feed.getFavoriteTimestamp());
		values.put(Columns.READ, (feed.getRead() ? 1 : 0));
		return values;
	}

}
