/*
 * Stores multimedia rows, including their binary data, in the multimedias table and reads them
 * back as Multimedia objects. Lookups by id go to the table itself, while lookups by feed go to
 * the v_multimedias view filtered on feed_id, and both map rows through getMultimediaFromCursor.
 * saveMultimedia and updateMultimedia write the full column set from getValues. Readers close
 * their cursor in a finally block and hand errors to App.error, so they return a list or null
 * instead of throwing.
 */
package at.sms.android.apps.mlc.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Multimedia;

import java.util.ArrayList;
import java.util.List;

public class MultimediasDb extends BaseDb {

	public static String TABLE_NAME = "multimedias";
    public static String VIEW_NAME = "v_multimedias";
    public static String UNUSED_VIEW_NAME = "v_unused_multimedias";

	private class Columns {
		private static final String ID = "_id";
		private static final String HEADER = "header";
		private static final String DESCRIPTION = "description";
		private static final String MIMETYPE = "mimetype";
		private static final String DATA = "data";
		private static final String DOWNLOAD_FAILED = "download_failed";
		private static final String CREATED = "created";
		private static final String MODIFIED = "modified";
		private static final String STATUS = "status";
	}

	public static void clearTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Runs a full getMultimedia lookup, data blob included. It gives false both when no row has
	 * this id and when the query fails.
	 */
	public static boolean isMultimediaPersistant(int id) {
		return getMultimedia(id) != null;
	}

	/**
	 * Gets a list of all multimedia for a given feed id.
	 * 
	 * @param feedId
	 *           the given feed id
	 * @return a list of multimedia
	 */
	public static List<Multimedia> getMultimedias(int feedId) {
		List<Multimedia> multimedias = new ArrayList<Multimedia>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;
		try {
			// The rows come from the view but are mapped with the table's column names, so the
			// view has to expose all nine of them. Otherwise getColumnIndexOrThrow throws on the
			// first row, the error is caught and the list comes back empty.
			cur = db.query(VIEW_NAME, null, "feed_id=?", new String[] { String.valueOf(feedId) }, null, null, null);
			while (cur != null && cur.moveToNext()) {
				multimedias.add(getMultimediaFromCursor(cur));
			}
		} catch (Exception e) {
			App.error("failed to get multimedias from db", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return multimedias;
	}	

	/**
	 * Gets a multimedia for a given id.
	 * 
	 * @param multimediaId
	 *            the multimedia id
	 * @return a multimedia for the given id
	 */
	public static Multimedia getMultimedia(int multimediaId) {
		Multimedia multimedia = null;

		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;
		try {
			// Only the first match is read. An unknown id or a failing query leaves the result
			// null.
			cur = db.query(TABLE_NAME, null, Columns.ID + "=?", new String[] { String.valueOf(multimediaId) }, null, null, null);
			if (cur != null && cur.moveToNext()) {
				multimedia = getMultimediaFromCursor(cur);
			}
		} catch (Exception e) {
			App.error("failed to get multimedia from db", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return multimedia;
	}

	/**
	 * Gets all unused multimedia; currently always returns an empty list.
	 * 
	 * @return a list of multimedia
	 */
	public static List<Multimedia> getUnusedMultimedias() {
		// A new list is built per call, so a caller that adds to it does not affect other callers.
		return new ArrayList<Multimedia>();
	}

	/**
	 * Maps the current row without moving the cursor, and returns null only for a null cursor.
	 * Unlike FeedsDb, no column is checked for NULL before it is read.
	 */
	private static Multimedia getMultimediaFromCursor(Cursor cur) {
		Multimedia multimedia = null;
		if (cur != null) {
			multimedia = new Multimedia();
			multimedia.setId(cur.getInt(cur.getColumnIndexOrThrow(Columns.ID)));
			multimedia.setHeader(cur.getString(cur.getColumnIndexOrThrow(Columns.HEADER)));
			multimedia.setDescription(cur.getString(cur.getColumnIndexOrThrow(Columns.DESCRIPTION)));
			multimedia.setMimeType(cur.getString(cur.getColumnIndexOrThrow(Columns.MIMETYPE)));
			multimedia.setData(cur.getBlob(cur.getColumnIndexOrThrow(Columns.DATA)));
			// A stored 1 means true, and 0 or any other number means false, which matches
			// getValues writing 1 or 0.
			multimedia.setDownloadFailed(cur.getInt(cur.getColumnIndexOrThrow(Columns.DOWNLOAD_FAILED)) == 1);
			multimedia.setCreated(cur.getLong(cur.getColumnIndexOrThrow(Columns.CREATED)));
			multimedia.setModified(cur.getLong(cur.getColumnIndexOrThrow(Columns.MODIFIED)));
			multimedia.setStatus(cur.getInt(cur.getColumnIndexOrThrow(Columns.STATUS)));
		}
		return multimedia;
	}

	/**
	 * Stores a multimedia to the database.
	 * 
	 * @param multimedia
	 *            the multimedia to be stored
	 */
	public static void saveMultimedia(Multimedia multimedia) {
		ContentValues values = getValues(multimedia);
		final SQLiteDatabase db = getWritableDatabase();
		try {
			// The _id comes from the Multimedia through getValues, so the stored id matches the
			// one that getMultimedia and isMultimediaPersistant look up.
			db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			App.error("failed to save multimedia", e);
		}
	}

	/**
	 * Updates a multimedia in the database.
	 * 
	 * @param multimedia
	 *            the multimedia which should be updated
	 */
	public static void updateMultimedia(Multimedia multimedia) {
		ContentValues values = getValues(multimedia);
		final SQLiteDatabase db = getWritableDatabase();
		try {
			// Replaces all columns, data included, for the row with this id. A missing row stays
			// missing and raises no error.
			db.update(TABLE_NAME, values, Columns.ID + "=?", new String[] { String.valueOf(multimedia.getId()) });
		} catch (Exception e) {
			App.error("failed to update multimedia", e);
		}
	}

	/**
	 * Deletes a multimedia from the database
	 * 
	 * @param multimediaId
	 *            the multimedia id to be deleted
	 */
	public static void deleteMultimedia(int multimediaId) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes only the multimedias row. Nothing is caught, so database errors reach the
		// caller.
		db.delete(TABLE_NAME, Columns.ID + "=?", new String[] { String.valueOf(multimediaId) });
	}

	/**
	 * Nullable fields go in as explicit NULL, so an update clears them rather than keeping old
	 * values. download_failed is always written as 1 or 0.
	 */
	private static ContentValues getValues(Multimedia multimedia) {
		ContentValues values = new ContentValues();
		values.put(Columns.ID, multimedia.getId());
		if (multimedia.getHeader() == null) {
			values.putNull(Columns.HEADER);
		} else {
			values.put(Columns.HEADER, multimedia.getHeader());
		}
		if (multimedia.getDescription() == null) {
			values.putNull(Columns.DESCRIPTION);
		} else {
			values.put(Columns.DESCRIPTION, multimedia.getDescription());
		}
		if (multimedia.getMimeType() == null) {
			values.putNull(Columns.MIMETYPE);
		} else {
			values.put(Columns.MIMETYPE, multimedia.getMimeType());
		}
		if (multimedia.getData() == null) {
			values.putNull(Columns.DATA);
		} else {
			values.put(Columns.DATA, multimedia.getData());
		}
		values.put(Columns.DOWNLOAD_FAILED, (multimedia.isDownloadFailed() ? 1 : 0));
		if (multimedia.getCreated() == null) {
			values.putNull(Columns.CREATED);
		} else {
			values.put(Columns.CREATED, multimedia.getCreated());
		}
		if (multimedia.getModified() == null) {
			values.putNull(Columns.MODIFIED);
		} else {
			values.put(Columns.MODIFIED, multimedia.getModified());
		}
		if (multimedia.getStatus() == null) {
			values.putNull(Columns.STATUS);
		} else {
			values.put(Columns.STATUS, multimedia.getStatus());
		}
		return values;
	}

}
