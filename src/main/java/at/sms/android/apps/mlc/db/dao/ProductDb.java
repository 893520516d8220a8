/*
 * Keeps products in the products table, with bulk or per-category deletes, sorted list queries,
 * single-row lookup, and insert, update and delete by _id. Every read passes rows through
 * getProductFromCursor, and saveProduct and updateProduct both build the row with getValues, which
 * writes every column, so the read and write sides must agree on the Columns set. Query and write
 * methods catch failures, report them through App.error and return what they have. clearTable and
 * deleteProduct let database exceptions reach the caller.
 */
package at.sms.android.apps.mlc.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductDb extends BaseDb {
	public static String TABLE_NAME = "products";
	
	private class Columns{
		private static final String ID = "_id";
		private static final String CATEGORY_ID = "category_id";
		private static final String TEASERIMAGE_ID = "teaserimage_id";
		private static final String HEADER = "header";
		private static final String DESCRIPTION_SHORT = "description_short";  
		private static final String DESCRIPTION = "description";  
		private static final String PRICE = "price";  
		private static final String PUBLISHED_FROM = "published_from";  
		private static final String PUBLISHED_UNTIL = "published_until";  
		private static final String TYPE = "type";  
		private static final String CREATED = "created";  
		private static final String LAST_SEEN = "last_seen";  
		private static final String STATUS = "status";
	}
	
	/**
	 * Same as clearTable(null): removes every product.
	 */
	public static void clearTable(){
		clearTable(null);
	}
	
	/**
	 * A null or negative categoryId deletes every product, while 0 or more deletes only that
	 * category. For example, -1 empties the table and 0 removes only category 0.
	 */
	public static void clearTable(Integer categoryId){
		SQLiteDatabase db = getWritableDatabase();
		
		String sel = null;
		String[] args = null;
		if (categoryId != null && categoryId > -1){
			// ROUND makes the text-bound argument numeric so it matches the integer category_id
			// column.
			sel = Columns.CATEGORY_ID + "=ROUND(?)";
			args = new String[] { categoryId.toString() };
		}
		
		db.delete(TABLE_NAME, sel, args);
	}
	
	/**
	 * Returns all products sorted by price ascending, with ties broken by lower-cased header.
	 * SQLite sorts NULL prices ahead of any number.
	 */
	public static List<Product> getProducts() {
		List<Product> products = new ArrayList<Product>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor c = null;
		try {
			c = db.query(TABLE_NAME, null, 
					null, 
					null, 
					null, null, Columns.PRICE + ", " + " LOWER (" + Columns.HEADER + ")");
			while (c != null && c.moveToNext()) {
				products.add(getProductFromCursor(c));
			}
		} catch (Exception e) {
			App.error("failed to get products from db", e);
		}
		finally{
			if (c != null)
				c.close();
		}

		return products;
	}
	
	
	/**
	 * Returns the products of one category sorted case-insensitively by header, with the higher
	 * _id first when headers match.
	 */
	public static List<Product> getProductsByCategory(int categoryId) {
		List<Product> products = new ArrayList<Product>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor c = null;
		String sel = Columns.CATEGORY_ID + "=ROUND(?)";
		String[] args = new String[] { Integer.toString(categoryId) }; 
		
		try {
			c = db.query(TABLE_NAME, null, 
					sel, 
					args, 
					null, null, " LOWER (" + Columns.HEADER + "), " + Columns.ID + " DESC" );
			while (c != null && c.moveToNext()) {
				products.add(getProductFromCursor(c));
			}
		} catch (Exception e) {
			App.error("failed to get products from db", e);
		}
		finally{
			if (c != null)
				c.close();
		}

		return products;
	}
	
	/**
	 * Returns the first row with this _id, or null if none is stored or the query fails.
	 */
	public static Product getProduct(int productId) {
		Product product = null;
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor c = null;
		try{
			c = db.query(TABLE_NAME, null, 
							Columns.ID + "=?", 
							new String[] { String.valueOf(productId) }, 
							null, null, null);
			if (c != null && c.moveToNext()) {
				product = getProductFromCursor(c);
			}
		} catch (Exception e) {
			App.error("failed to get product from db", e);
		}
		finally{
			if (c != null)
				c.close();
		}

		return product;
	}

	/**
	 * Maps the cursor's current row. getColumnIndexOrThrow throws if a column is absent, and the
	 * calling query's catch reports it. Only price and last_seen are checked for SQL NULL, so
	 * those two fields keep the Product's own default when the column is empty; the other columns
	 * are read without a null check.
	 */
	private static Product getProductFromCursor(Cursor c) {
		Product product = null;
		if (c != null) {
			product = new Product();
			product.setId(c.getInt(c
					.getColumnIndexOrThrow(Columns.ID)));
			
			product.setTeaserImageId(c.getInt(c.getColumnIndexOrThrow(Columns.TEASERIMAGE_ID)));
			product.setHeader(c.getString(c.getColumnIndexOrThrow(Columns.HEADER)));
			product.setDescriptionShort(c.getString(c.getColumnIndexOrThrow(Columns.DESCRIPTION_SHORT)));
			product.setDescription(c.getString(c.getColumnIndexOrThrow(Columns.DESCRIPTION)));
			product.setPublishedFrom(c.getLong(c.getColumnIndexOrThrow(Columns.PUBLISHED_FROM)));
			product.setPublishedUntil(c.getLong(c.getColumnIndexOrThrow(Columns.PUBLISHED_UNTIL)));
			product.setType(c.getInt(c.getColumnIndexOrThrow(Columns.TYPE)));
			product.setCreated(c.getLong(c.getColumnIndexOrThrow(Columns.CREATED)));
			product.setStatus(c.getInt(c.getColumnIndexOrThrow(Columns.STATUS)));
			product.setCategoryId(c.getInt(c.getColumnIndexOrThrow(Columns.CATEGORY_ID)));
			if (!c.isNull(c.getColumnIndexOrThrow(Columns.PRICE)))
				product.setPrice(c.getDouble(c.getColumnIndexOrThrow(Columns.PRICE)));
			if (!c.isNull(c.getColumnIndexOrThrow(Columns.LAST_SEEN)))
				product.setLastSeen(c.getLong(c.getColumnIndexOrThrow(Columns.LAST_SEEN)));
		}
		return product;		
	}
	
	
	/**
	 * insertOrThrow is used so a conflict raises SQLiteConstraintException and the row can be
	 * replaced; any other failure is only reported. The retry happens at most once. If the failed
	 * constraint is not on _id, deleting by _id does not clear it, and the second attempt is
	 * reported as a failure.
	 */
	public static void saveProduct(Product product) {
		ContentValues values = getValues(product);
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.insertOrThrow(TABLE_NAME, null, values);
		}catch(Exception e){
			if ( e instanceof SQLiteConstraintException){
				App.warn("constraint error ... trying to fix");
				// drop the conflicting row and retry the insert once
				db.delete(TABLE_NAME,Columns.ID + "=?", new String[] { String.valueOf(product.getId()) } );
				try{
					db.insertOrThrow(TABLE_NAME, null, values);
				} catch(Exception e2){
					App.error("failed to save product", e2);
				}
					
			}
			else
				App.error("failed to save product", e);
		}
	}
	
	/**
	 * Overwrites every column of the row with this _id, writing NULL wherever the Product field is
	 * null. If no row has the id, nothing changes.
	 */
	public static void updateProduct(Product product) {
		ContentValues values = getValues(product);
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.update(TABLE_NAME, values, 
					Columns.ID + "=?", 
					new String[] { String.valueOf(product.getId()) });
		} catch (Exception e) {
			App.error("failed to update product", e);
		}
	}
	
	
	/**
	 * Not wrapped in try, so a database error reaches the caller; an id with no row deletes
	 * nothing.
	 */
	public static void deleteProduct(int productId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, Columns.ID + "=?", new String[] { String.valueOf(productId) });
	}
	
	/**
	 * Builds a full row. _id and category_id are put as returned, and each nullable field becomes
	 * an explicit SQL NULL rather than being left out, so an update clears that column.
	 */
	private static ContentValues getValues(Product product) {
		ContentValues values = new ContentValues();

		values.put(Columns.ID, product.getId());
		values.put(Columns.CATEGORY_ID, product.getCategoryId());

		if (product.getTeaserImageId() == null)
			values.putNull(Columns.TEASERIMAGE_ID);
		else
			values.put(Columns.TEASERIMAGE_ID, product.getTeaserImageId());
		
		if (product.getHeader() == null)
			values.putNull(Columns.HEADER);
		else
			values.put(Columns.HEADER, product.getHeader());
		
		if (product.getDescriptionShort() == null)
			values.putNull(Columns.DESCRIPTION_SHORT);
		else
			values.put(Columns.DESCRIPTION_SHORT, product.getDescriptionShort());
		
		if (product.getDescription() == null)
			values.putNull(Columns.DESCRIPTION);
		else
			values.put(Columns.DESCRIPTION, product.getDescription());
		
		if (product.getPrice() == null)
			values.putNull(Columns.PRICE);
		else
			values.put(Columns.PRICE, product.getPrice());

		if (product.getPublishedFrom() == null)
			values.putNull(Columns.PUBLISHED_FROM);
		else
			values.put(Columns.PUBLISHED_FROM, product.getPublishedFrom());
		
		if (product.getPublishedUntil() == null)
			values.putNull(Columns.PUBLISHED_UNTIL);
		else
			values.put(Columns.PUBLISHED_UNTIL, product.getPublishedUntil());
		
		if (product.getType() == null)
			values.putNull(Columns.TYPE);
		else
			values.put(Columns.TYPE, product.getType());
		
		if (product.getCreated() == null)
			values.putNull(Columns.CREATED);
		else
			values.put(Columns.CREATED, product.getCreated());
		
		if (product.getLastSeen() == null)
			values.putNull(Columns.LAST_SEEN);
		else
			values.put(Columns.LAST_SEEN, product.getLastSeen());
		
		if (product.getStatus() == null)
			values.putNull(Columns.STATUS);
		else
			values.put(Columns.STATUS, product.getStatus());


		return values;
	}
}
