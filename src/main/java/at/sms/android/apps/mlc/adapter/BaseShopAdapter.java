/*
 * Defines the contract for product list adapters: replace every product, swap in one changed
 * product, return typed items and the currently filtered list, and react to filter choices through
 * FeedFilterView.OnFilterListener.
 */
package at.sms.android.apps.mlc.adapter;

import android.widget.BaseAdapter;

import at.sms.android.apps.mlc.db.dto.Product;
import at.sms.android.apps.mlc.view.FeedFilterView;

import java.util.List;

public abstract class BaseShopAdapter extends BaseAdapter implements
		FeedFilterView.OnFilterListener {

	public abstract void setProducts(List<Product> products);

	public abstract void updateProduct(Product product);

	@Override
	public abstract Product getItem(int position);

	public abstract List<Product> getFilteredList();

}
