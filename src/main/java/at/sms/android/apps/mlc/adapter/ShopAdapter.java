/*
 * Holds all products and a subset chosen by price category, and serves the subset to a list. The
 * category starts at CAT_1, is replaced on each onFilter call and is reapplied whenever
 * setProducts loads new data; each bound row logs a product-browse event.
 */
package at.sms.android.apps.mlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Product;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.view.ShopEntryView;
import at.sms.android.apps.mlc.view.ShopFilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter, filters shop entries by price category using the given filter options
 * 
 */
public class ShopAdapter extends BaseShopAdapter {

	private Context context;
	private ArrayList<Product> products, filteredProducts;
	private int currentCategory;

	public ShopAdapter(Context context) {
		this.context = context;
		products = new ArrayList<Product>();
		filteredProducts = new ArrayList<Product>();
		currentCategory = ShopFilterView.CAT_1;
	}

	@Override
	public void setProducts(List<Product> products) {
		this.products.clear();
		this.products.addAll(products);
		filter(currentCategory);
		notifyDataSetChanged();
	}

	/**
	 * Products without a price pass every category. Upper bounds are inclusive: a price equal to
	 * CAT_1_UPPER_BOUND is CAT_1, not CAT_2, and anything above CAT_2_UPPER_BOUND is CAT_3. Any
	 * other category value keeps only unpriced products.
	 */
	protected void filter(int type) {
		this.filteredProducts.clear();

		if (type == ShopFilterView.CAT_ALL) {
			this.filteredProducts.addAll(this.products);
		} else {
			for (Product product : products) {
				if (product.getPrice() == null) {
					this.filteredProducts.add(product);
					continue;
				}
				if (type == ShopFilterView.CAT_1) {
					if (product.getPrice() <= ShopFilterView.CAT_1_UPPER_BOUND) {
						filteredProducts.add(product);
					}
					continue;
				}
				if (type == ShopFilterView.CAT_2) {
					if (product.getPrice() <= ShopFilterView.CAT_2_UPPER_BOUND && product.getPrice() > ShopFilterView.CAT_1_UPPER_BOUND) {
						filteredProducts.add(product);
					}
					continue;
				}
				if (type == ShopFilterView.CAT_3) {
					if (product.getPrice() > ShopFilterView.CAT_2_UPPER_BOUND) {
						filteredProducts.add(product);
					}
					continue;
				}
			}
		}
	}

	@Override
	public void updateProduct(Product product) {
		if (product != null) {
			for (Product p : products) {
				// Only the full list changes, with the new product appended; filteredProducts
				// keeps its old entries until the next setProducts or onFilter rebuilds it.
				// Breaking right after the removal keeps the for-each iterator from advancing over
				// the modified list.
				if (product.getId() == p.getId()) {
					products.remove(p);
					products.add(product);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return filteredProducts.size();
	}

	@Override
	public Product getItem(int position) {
		return filteredProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return filteredProducts.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Product p;
		ShopEntryView listEntry;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.shop_entry, parent,
					false);
		}

		listEntry = (ShopEntryView) convertView;
		p = getItem(position);

		// Logged on every bind, including recycled rows scrolled back into view.
		App.sendLogBroadcast(context.getResources().getString(
				R.string.event_key_productEntryBrowsed),
				String.valueOf(p.getId()));

		listEntry.setProduct(p);

		return convertView;
	}

	@Override
	public void onFilter(int type) {
		filter(type);
		// Stored after filtering so later setProducts calls reuse this category.
		this.currentCategory = type;
		notifyDataSetInvalidated();
	}

	@Override
	public List<Product> getFilteredList() {
		return this.filteredProducts;
	}

}
