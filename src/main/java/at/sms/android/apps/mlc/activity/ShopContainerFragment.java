package at.sms.android.apps.mlc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.sms.android.apps.mlc.adapter.FragmentsAdapter;
import at.sms.android.apps.mlc.fragment.ShopFragment;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.view.ShopFilterView;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * Shop screen: three ShopFragment pages with tab titles. The adapter is built with each view, as
 * it must use the child fragment manager of the moment; a retained instance gets a new one after
 * a configuration change, and the pages it restored are found again by their tags.
 */
public class ShopContainerFragment extends Fragment {
	private FragmentsAdapter mAdapter;
	private ViewPager mPager;
	
	public static ShopContainerFragment newInstance() {
		return new ShopContainerFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}  
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(ShopFragment.newInstance(ShopFilterView.CAT_1));
		fragments.add(ShopFragment.newInstance(ShopFilterView.CAT_2));
		fragments.add(ShopFragment.newInstance(ShopFilterView.CAT_3));
		
		// Title order must match the order of fragments; categories 1..3 map to tabs 0..2.
		String[] titles = {getString(R.string.cat_1).toUpperCase(), getString(R.string.cat_2).toUpperCase(), getString(R.string.cat_3).toUpperCase()};
		// Uses the child fragment manager because the pages are nested inside this fragment.
		mAdapter = new FragmentsAdapter(getChildFragmentManager(), titles, fragments);				

		View view = inflater.inflate(R.layout.shop, container, false);
	
		mPager = (ViewPager) view.findViewById(R.id.pager);		
		mPager.setAdapter(mAdapter);		
		
		TabPageIndicator titleIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		titleIndicator.setViewPager(mPager);
		
		return view;
	}
}
