/*
 * On every onCreateView it builds one StoresFragment page with its upper-cased title, puts it in a
 * FragmentsAdapter on the child fragment manager, and binds a TabPageIndicator to the pager, which
 * then shows a single tab.
 */
package at.sms.android.apps.mlc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.sms.android.apps.mlc.adapter.FragmentsAdapter;
import at.sms.android.apps.mlc.fragment.StoresFragment;
import at.sms.android.apps.mlc.library.R;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * Stores screen: one StoresFragment page with its tab title. Retained like ShopContainerFragment.
 */
public class StoresContainerFragment extends Fragment {
	/**
	 * Recreated on every onCreateView.
	 */
	private FragmentsAdapter mAdapter;

	public static StoresContainerFragment newInstance() {
		return new StoresContainerFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, but its view, adapter and page list are
		// still rebuilt each time.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new StoresFragment());

		// One title for the one fragment, since FragmentsAdapter pairs them by index.
		String[] titles = {getString(R.string.action_bar_stores).toUpperCase()};
		mAdapter = new FragmentsAdapter(getChildFragmentManager(), titles, fragments);

		// The shop layout provides the pager and indicator ids used below.
		View view = inflater.inflate(R.layout.shop, container, false);

		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(mAdapter);

		TabPageIndicator titleIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		titleIndicator.setViewPager(pager);

		return view;
	}
}
