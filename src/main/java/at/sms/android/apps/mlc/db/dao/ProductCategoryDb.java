/*
 * Stores and reads product categories in the product_categories table, using the static database
 * handles inherited from BaseDb. Reads turn each cursor row into a ProductCategory with
 * getCategoryFromCursor. Writes go the other way through getValues, so both sides must agree on
 * the same three columns.
 */
package at.sms.android.apps.mlc.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.ProductCategory;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryDb extends BaseDb {
	public static String TABLE_NAME = "product_categories";
	
	/**
	 * Column names shared by the queries, the row mapper and getValues.
	 */
	private class Columns{
		private static final String ID = "_id";
		private static final String PARENT_ID = "parent_id";
		private static final String NAME = "name";
	}
	
	public static void clearTable(){
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * A null parentId returns every category; otherwise only the children of that parent are
	 * returned, sorted by name in both cases. If the query fails part way, the error is reported
	 * and the rows read so far are returned, never null.
	 */
	public static List<ProductCategory> getCategories(Integer parentId) {
		List<ProductCategory> categories = new ArrayList<ProductCategory>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor c = null;
		
		String sel = null;
		String[] args = null;
		if (parentId != null){
			// ROUND turns the text-bound argument into a number, so "7" compares as 7.0 and
			// matches an integer 7 in the column.
			sel = Columns.PARENT_ID + "=ROUND(?)";
			args = new String[] { parentId.toString() };
		}
		
		
		try {
			c = db.query(TABLE_NAME, null, 
					sel, 
					args, 
					null, null, Columns.NAME);
			while (c != null && c.moveToNext()) {
				categories.add(getCategoryFromCursor(c));
			}
		} catch (Exception e) {
			App.error("failed to get product categories from db", e);
		}
		finally{
			if (c != null)
				c.close();
		}

		return categories;
	}
	
	/**
	 * Returns the first row with the given id, or null when no row has that id or the query fails.
	 */
	public static ProductCategory getCategory(int categoryId) {
		ProductCategory category = null;
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor c = null;
		try{
			c = db.query(TABLE_NAME, null, 
							Columns.ID + "=?", 
							new String[] { String.valueOf(categoryId) }, 
							null, null, null);
			if (c != null && c.moveToNext()) {
				category = getCategoryFromCursor(c);
			}
		} catch (Exception e) {
			App.error("failed to get product category from db", e);
		}
		finally{
			if (c != null)
				c.close();
		}

		return category;
	}

	/**
	 * Throws IllegalArgumentException if a column is missing from the cursor, which the calling
	 * query's catch reports.
	 */
	private static ProductCategory getCategoryFromCursor(Cursor c) {
		ProductCategory category = null;
		if (c != null) {
			category = new ProductCategory();
			category.setId(c.getInt(c
					.getColumnIndexOrThrow(Columns.ID)));
			category.setParentId(c.getInt(c.getColumnIndexOrThrow(Columns.PARENT_ID)));
			category.setName(c.getString(c.getColumnIndexOrThrow(Columns.NAME)));
		}
		return category;		
	}
	
	
	/**
	 * insert returns -1 instead of throwing on a conflict, so a category whose _id already exists
	 * leaves the stored row as it was.
	 */
	public static void saveCategory(ProductCategory category) {
		ContentValues values = getValues(category);
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			App.error("failed to save product category", e);
		}
	}
	
	private static ContentValues getValues(ProductCategory category) {
		ContentValues values = new ContentValues();

		values.put(Columns.ID, category.getId());
		
		values.put(Columns.PARENT_ID, category.getParentId());

		if (category.getName() == null)
			values.putNull(Columns.NAME);
		else
			values.put(Columns.NAME, category.getName());



		return values;
	}
	
}
