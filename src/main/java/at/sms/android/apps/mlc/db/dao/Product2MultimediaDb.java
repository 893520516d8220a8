package at.sms.android.apps.mlc.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Multimedia;

import java.util.ArrayList;

/**
 * Link table between products and multimedia. Each row has a sort_order.
 */
public class Product2MultimediaDb extends BaseDb {

	public static String TABLE_NAME = "product2multimedia";

	private class Columns {
		private static final String PRODUCT_ID = "product_id";
		private static final String MULTIMEDIA_ID = "multimedia_id";
		private static final String SORT_ORDER = "sort_order";
	}

	public static void clearTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}
	
	/*
	 * Returns the multimedia id(s) for a given product
	 */
	public static ArrayList<Integer> getProductMultimediaId(int productId, boolean getFirstImageOnly) {
		SQLiteDatabase db = getReadableDatabase();

		ArrayList<Integer> multimediaIds = new ArrayList<Integer>();
		
		Cursor cur = null;
		try {
			// Rows come back by sort_order, so the "first" image is the one with the lowest.
			cur = db.query(TABLE_NAME, null, "product_id=?", new String[] { String.valueOf(productId) }, null, null, Columns.SORT_ORDER);
			while (cur != null && cur.moveToNext()) {
				multimediaIds.add(cur.getInt(cur.getColumnIndexOrThrow(Columns.MULTIMEDIA_ID)));
				// Stops after one id when only the first image is wanted.
				if(getFirstImageOnly) {
					break;
				}
			}
		} catch (Exception e) {
			App.error("failed to get multimedia from db", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return multimediaIds;
	}
	
	/*
	 * Returns the multimedias for a given product id
	 */
	public static ArrayList<Multimedia> getMultimedias(int productId) {
		ArrayList<Multimedia> multimedias = new ArrayList<Multimedia>();

		ArrayList<Integer> multimediaIds =  getProductMultimediaId(productId, false);
		for(Integer multimediaId:multimediaIds) {
			// getMultimedia returns null for an id with no stored row. The list can hold nulls and
			// always has one entry per link.
			multimedias.add(MultimediasDb.getMultimedia(multimediaId));
		}
		return multimedias;
	}

	/**
	 * Stores a product2multimedia to the database.
	 * 
	 * @param productId
	 * @param multimediaId
	 * @param sortOrder
	 */
	public static void saveProduct2Multimedia(int productId, int multimediaId, int sortOrder) {
		ContentValues values = new ContentValues();
		values.put(Columns.PRODUCT_ID, productId);
		values.put(Columns.MULTIMEDIA_ID, multimediaId);
		values.put(Columns.SORT_ORDER, sortOrder);

		final SQLiteDatabase db = getWritableDatabase();
		try {
			// The same product and multimedia pair can be inserted more than once.
			db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			App.error("failed to save feed2multimedia", e);
		}
	}

	/**
	 * Deletes the link between a product and a multimedia from the database
	 * 
	 * @param productId
	 *            the product id of the link to be deleted
	 * @param multimediaId
	 *            the multimedia id of the link to be deleted
	 */
	public static void deleteProduct2Multimedia(int productId, int multimediaId) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes every row for this pair, including duplicates.
		db.delete(TABLE_NAME, "product_id=? AND multimedia_id=?", new String[] { String.valueOf(productId), String.valueOf(multimediaId) });
	}

}
