package at.sms.android.apps.mlc.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.LogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Static data access for the LogEntry table, which holds events along with a posted flag.
 */
public class LogEntryDb extends BaseDb {

	public static String TABLE_NAME = "LogEntry";

	private class Columns {
		private static final String ID = "_id";
		private static final String EVENT_KEY = "eventKey";
		private static final String EVENT_VALUE = "eventValue";
		private static final String POSTED = "posted";
	}

	public static void clearTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * <p>
	 * Returns a list of all LogEntries.
	 * 
	 * Only entries with posted=0 are returned, which means those are the Entries which haven't been posted yet.
	 * 
	 * @return a List of LogEntry-Objects
	 */
	public static List<LogEntry> getLogEntries() {
		List<LogEntry> ret = new ArrayList<LogEntry>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;
		try {
			// All rows are loaded and filtered in memory, so the cost grows with every stored
			// entry, posted or not.
			cur = db.query(TABLE_NAME, null, null, null, null, null, null);
			while (cur != null && cur.moveToNext()) {
				LogEntry logEntry = getLogEntryFromCursor(cur);
				// Only exactly 0 counts as not posted. Any other value is skipped.
				if (logEntry.getPosted() == 0) {
					ret.add(logEntry);
				}
			}
		} catch (Exception e) {
			// Entries read before a failure are still returned.
			App.error("failed to get feeds from db", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return ret;
	}


	/**
	 * Creates a LogEntry-Object from a Cursor-Projection.
	 * 
	 * @param cur
	 *            the Cursor that was returned from the database which contains LogEntry-Data-Information
	 * @return a LogEntry-Object that is initialized with the data from the Cursor
	 */
	private static LogEntry getLogEntryFromCursor(Cursor cur) {
		LogEntry logEntry = null;
		if (cur != null) {
			logEntry = new LogEntry();
			logEntry.setId(cur.getInt(cur.getColumnIndexOrThrow(Columns.ID)));
			logEntry.setEventKey(cur.getString(cur.getColumnIndexOrThrow(Columns.EVENT_KEY)));
			logEntry.setEventValue(cur.getString(cur.getColumnIndexOrThrow(Columns.EVENT_VALUE)));
			logEntry.setPosted(cur.getInt(cur.getColumnIndexOrThrow(Columns.POSTED)));
		}
		return logEntry;
	}

	/**
	 * Saves a LogEntry to the database.
	 * 
	 * @param logEntry
	 *            the LogEntry
	 */
	public static void saveLogEntry(LogEntry logEntry) {
		ContentValues values = getValues(logEntry);
		final SQLiteDatabase db = getWritableDatabase();
		try {
			db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			App.error("failed to save logentry", e);
		}
	}

	/**
	 * Updates an entry in the database.
	 * 
	 * @param logEntry
	 *            the LogEntry
	 */
	public static void updateLogEntry(LogEntry logEntry) {
		ContentValues values = getValues(logEntry);
		final SQLiteDatabase db = getWritableDatabase();
		try {
			// Matches on the entry's id. saveLogEntry never sets an id on the object, so the entry
			// must come from a read.
			db.update(TABLE_NAME, values, Columns.ID + "=?", new String[] { String.valueOf(logEntry.getId()) });
		} catch (Exception e) {
			App.error("failed to update feed", e);
		}
	}

	/**
	 * Deletes a logentry from the database
	 * 
	 * @param id
	 *            the entry id to be deleted
	 */
	public static void deleteLogEntry(int id) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, Columns.ID + "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * _id is not written. Insert leaves it to the database, and update never changes it.
	 */
	private static ContentValues getValues(LogEntry logEntry) {
		ContentValues values = new ContentValues();
		values.put(Columns.EVENT_KEY, logEntry.getEventKey());
		values.put(Columns.EVENT_VALUE, logEntry.getEventValue());
		values.put(Columns.POSTED, logEntry.getPosted());
		return values;
	}

}
