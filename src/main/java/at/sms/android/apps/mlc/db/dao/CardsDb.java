/*
 * Reads and writes rows of the cards table, one Card object per row keyed by _id. getValues builds
 * the column values for every write. A save or update stores content, description and type, while
 * updateBarcode stores only the barcode, so each kind of write leaves the other's columns as they
 * are. Reads and writes log errors through App.error, except deleteCard and clearTable, which let
 * them reach the caller.
 */
package at.sms.android.apps.mlc.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Card;

public class CardsDb extends BaseDb {
	public static String TABLE_NAME = "cards";

	private static class Columns {
		private static final String ID = "_id";
		private static final String CONTENT = "content";
		private static final String DESCRIPTION = "description";
		private static final String TYPE = "type";
		private static final String BARCODE = "barcode";
	}

	public static void clearTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * Returns null when no row has the id or the query fails. Since _id is the primary key, at
	 * most one row can match.
	 */
	public static Card getCard(int cardId) {
		Card card = null;

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {
			String where = Columns.ID + "=?";
			String[] selectionArgs = new String[] { String.valueOf(cardId) };

			c = db.query(TABLE_NAME, null, where, selectionArgs, null, null, null);
			if (c != null && c.moveToNext()) {
				card = getCardFromCursor(c);
			}
		} catch (Exception e) {
			App.error("failed to get card from db", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return card;
	}

	/**
	 * Columns are looked up by name, so a missing column throws IllegalArgumentException, which
	 * getCard catches and logs.
	 */
	private static Card getCardFromCursor(Cursor c) {
		Card card = null;

		if (c != null) {
			card = new Card();

			card.setId(c.getInt(c.getColumnIndexOrThrow(Columns.ID)));
			card.setContent(c.getString(c.getColumnIndexOrThrow(Columns.CONTENT)));
			card.setDescription(c.getString(c.getColumnIndexOrThrow(Columns.DESCRIPTION)));
			card.setType(c.getInt(c.getColumnIndexOrThrow(Columns.TYPE)));
			card.setBarcode(c.getBlob(c.getColumnIndexOrThrow(Columns.BARCODE)));
		}

		return card;
	}

	public static void saveCard(Card card) {
		ContentValues values = getValues(card, false);

		SQLiteDatabase db = getWritableDatabase();
		try {
			// insert reports a failed constraint, such as an existing _id, by returning -1 rather
			// than throwing, so that case does not reach the catch. The barcode is not written
			// here, so a new card holds NULL there until updateBarcode runs.
			db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			App.error("failed to save card", e);
		}
	}

	public static void updateCard(Card card) {
		ContentValues values = getValues(card, false);

		SQLiteDatabase db = getWritableDatabase();
		try {
			String where = Columns.ID + "=?";
			String[] whereArgs = { String.valueOf(card.getId()) };

			// Leaves barcode untouched. An id with no matching row updates nothing.
			db.update(TABLE_NAME, values, where, whereArgs);
		} catch (Exception e) {
			App.error("failed to update card", e);
		}
	}

	public static void updateBarcode(Card card) {
		// Writes only the barcode column; a Card with a null barcode clears the stored one.
		ContentValues values = getValues(card, true);

		SQLiteDatabase db = getWritableDatabase();
		try {
			String where = Columns.ID + "=?";
			String[] whereArgs = { String.valueOf(card.getId()) };

			db.update(TABLE_NAME, values, where, whereArgs);
		} catch (Exception e) {
			App.error("failed to update barcode", e);
		}
	}

	public static void deleteCard(int cardId) {
		SQLiteDatabase db = getWritableDatabase();

		String where = Columns.ID + "=?";
		String[] selectionArgs = new String[] { String.valueOf(cardId) };

		// There is no try block, so database errors reach the caller.
		db.delete(TABLE_NAME, where, selectionArgs);
	}

	private static ContentValues getValues(Card card, boolean barcodeOnly) {
		ContentValues values = new ContentValues();

		// The id goes into every value set; on update it rewrites _id with the same value it is
		// matched on.
		values.put(Columns.ID, card.getId());

		// either only the barcode or only the other fields
		if (barcodeOnly) {
			if (card.getBarcode() == null) {
				values.putNull(Columns.BARCODE);
			} else {
				values.put(Columns.BARCODE, card.getBarcode());
			}
		} else {
			setNullableValue(values, Columns.CONTENT, card.getContent());
			setNullableValue(values, Columns.DESCRIPTION, card.getDescription());
			setNullableValue(values, Columns.TYPE, card.getType());

		}

		return values;
	}

	private static void setNullableValue(ContentValues values, String field, String value) {
		if (value == null) {
			// An explicit NULL makes an update clear the column instead of keeping its old value.
			values.putNull(field);
		} else {
			values.put(field, value);
		}
	}

	private static void setNullableValue(ContentValues values, String field, Integer value) {
		if (value == null) {
			values.putNull(field);
		} else {
			values.put(field, value);
		}
	}
}
