/*
 * Offers three price-band filters for the shop and drops any that no product matches.
 * checkOnUnusedProductFilter tests each filter's band against the products and passes each
 * unmatched filter value to removeFilter. removeFilter deletes that entry from the inherited
 * filters map and rebuilds the inherited entry views.
 */
package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.util.AttributeSet;

import at.sms.android.apps.mlc.db.dto.Product;
import at.sms.android.apps.mlc.library.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShopFilterView extends FeedFilterView {

	public static final int CAT_ALL = -1;
	public static final int CAT_1 = 1;
	public static final int CAT_2 = 2;
	public static final int CAT_3 = 3;
	public static final int CAT_1_UPPER_BOUND = 3000;
	public static final int CAT_2_UPPER_BOUND = 6000;

	public ShopFilterView(Context context) {
		super(context);
	}

	public ShopFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initFilters() {
		filters.clear();

		filters.put(R.string.cat_1, CAT_1);
		filters.put(R.string.cat_2, CAT_2);
		filters.put(R.string.cat_3, CAT_3);
	}

	@Override
	public void removeFilter(int filterId) {
		// Finds the first map key whose value equals filterId. delKey stays CAT_ALL when no value
		// matches, and then nothing changes.
		Iterator<Map.Entry<Integer, Integer>> it = filters.entrySet().iterator();
		int delKey = CAT_ALL;
		while (it.hasNext()) {
			Map.Entry<Integer, Integer> e = it.next();

			if (e.getValue() == filterId) {
				delKey = e.getKey();
				break;
			}
		}

		if (delKey != CAT_ALL) {
			filters.remove(delKey);
			// Clears entryViews and the child views, calls onFinishInflate again and clicks
			// entryViews.get(0), so that call must refill entryViews with at least one entry.
			entryViews.clear();
			removeAllViews();
			onFinishInflate();
			handleFilterClick(entryViews.get(0));
		}

	}

	public void checkOnUnusedProductFilter(List<Product> products) {

		Iterator<Map.Entry<Integer, Integer>> it = filters.entrySet().iterator();
		ArrayList<Integer> idsToDelete = new ArrayList<Integer>();
		while (it.hasNext()) {
			Map.Entry<Integer, Integer> e = it.next();
			int filterId = e.getValue();
			if (filterId == CAT_ALL) {
				continue;
			}

			boolean found = false;
			// Bands use the truncated price: CAT_1 up to 3000, CAT_2 from 3001 to 6000, CAT_3
			// above 6000. A product with a null price keeps every filter. For example, prices 2500
			// and 7000.9 keep CAT_1 and CAT_3 and remove CAT_2.
			for (Product product : products) {
				if (product.getPrice() == null) {
					found = true;
					break;
				}
				if (filterId == CAT_1 && product.getPrice().intValue() <= CAT_1_UPPER_BOUND) {
					found = true;
					break;
				}
				else if (filterId == CAT_2 && product.getPrice().intValue() > CAT_1_UPPER_BOUND && product.getPrice().intValue() <= CAT_2_UPPER_BOUND) {
					found = true;
					break;
				}
				else if (filterId == CAT_3 && product.getPrice().intValue() > CAT_2_UPPER_BOUND) {
					found = true;
					break;
				}
			}

			if (!found) {
				idsToDelete.add(filterId);
			}
		}

		// Removal happens after the loop, because changing filters while iterating its entry set
		// would throw ConcurrentModificationException. An empty product list removes all three
		// filters.
		if (idsToDelete.size() > 0) {
			for (Integer i : idsToDelete) {
				removeFilter(i);
			}
		}
	}

}
