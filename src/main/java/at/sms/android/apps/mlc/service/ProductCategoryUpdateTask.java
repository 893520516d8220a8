/*
 * onPreExecute runs on the UI thread and decides whether a server refresh is due. doInBackground
 * reads the cached categories for categoryId and publishes them first. When a refresh is due, it
 * then replaces the whole category table from the server. Subclasses receive onCategoriesUpdated
 * twice, first with the cached list and then with the final one, or with null after a failure.
 */
package at.sms.android.apps.mlc.service;

import android.os.AsyncTask;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dao.ProductCategoryDb;
import at.sms.android.apps.mlc.db.dto.ProductCategory;
import at.sms.android.apps.mlc.net.api.endpoint.ProductEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.util.Preferences;
import at.sms.business.mlc.rs.dto.ProductCategoryDto;

import java.util.Arrays;
import java.util.List;

/**
 * Shows cached categories first as progress, refreshes from the server at most hourly unless
 * forced, then delivers the stored list, or null when the server call failed.
 */
public abstract class ProductCategoryUpdateTask extends AsyncTask<Void, ProductCategory, List<ProductCategory>> {

	/**
	 * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
	 */
	private static final int CATEGORY_UPDATE_INTERVAL = 1000 * 60 * 60;

	private Preferences prefs = null;

	private Integer categoryId = -1;

	private boolean force = false;

	private boolean doUpdate = false;

	public ProductCategoryUpdateTask(boolean force, Integer categoryId) {
		this.force = force;
		this.categoryId = categoryId;
	}

	@Override
	protected void onPreExecute() {
		prefs = App.getPreferences();
		// A last update 61 minutes ago gives 3,660,000 > 3,600,000, so a refresh runs; exactly one
		// hour does not.
		doUpdate = force || System.currentTimeMillis() - prefs.getLastCategoriesUpdate() > CATEGORY_UPDATE_INTERVAL;
		if (doUpdate) {
			onServerUpdateStart();
		}
	}

	@Override
	protected List<ProductCategory> doInBackground(Void... params) {
		List<ProductCategory> categories = ProductCategoryDb.getCategories(categoryId);
		ProductCategory[] array = new ProductCategory[categories.size()];
		publishProgress(categories.toArray(array));
		if (doUpdate) {
			try {
				List<ProductCategoryDto> dtos = ProductEndpoint.readCategories();
				// The table is cleared only when the server returned a list, so a null response
				// keeps both the cache and the old timestamp.
				if (dtos != null) {
					ProductCategoryDb.clearTable();
					for (ProductCategoryDto dto : dtos) {
						ProductCategoryDb.saveCategory(ProductCategory.fromDto(dto));
					}
					prefs.setLastCategoriesUpdate(System.currentTimeMillis());
				}
			} catch (ApiException e) {
				App.error("failed to update product categories", e);
				// Returning null makes onPostExecute pass null to the subclass and report the end
				// as a failure.
				return null;
			}
		}
		return ProductCategoryDb.getCategories(categoryId);
	}

	@Override
	protected void onProgressUpdate(ProductCategory... values) {
		onCategoriesUpdated(Arrays.asList(values));
	}

	@Override
	protected void onPostExecute(List<ProductCategory> categories) {
		onCategoriesUpdated(categories);
		// The end hook fires only when onPreExecute fired the start hook.
		if (doUpdate) {
			onServerUpdateEnd(categories != null);
		}
	}

	protected void onServerUpdateStart() {
	}

	protected void onServerUpdateEnd(boolean success) {
	}

	protected abstract void onCategoriesUpdated(List<ProductCategory> categories);
}
