/*
 * Supplies two store filters, FILTER_MAP and FILTER_INFO, keyed by the string resources stores_map
 * and stores_info.
 */
package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.util.AttributeSet;

import at.sms.android.apps.mlc.library.R;

public class StoreFilterView extends FeedFilterView {

	public static final int FILTER_MAP = 0;
	public static final int FILTER_INFO = 1;

	public StoreFilterView(Context context) {
		super(context);
	}

	public StoreFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initFilters() {
		// Clearing first drops any entries the map held before.
		filters.clear();

		filters.put(R.string.stores_map, FILTER_MAP);
		filters.put(R.string.stores_info, FILTER_INFO);
	}

}
