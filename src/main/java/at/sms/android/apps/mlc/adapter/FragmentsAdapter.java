/*
 * Serves a fixed list of already built fragments to a pager by position, with the title at the
 * same index.
 */
package at.sms.android.apps.mlc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Fixed pages with their tab titles; titles and fragments share one order.
 */
public class FragmentsAdapter extends FragmentPagerAdapter {
	private String[] titles;
	private ArrayList<Fragment> fragments;

	public FragmentsAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		// Both lists are kept by reference. The page count comes from fragments alone, so titles
		// needs at least as many entries.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Always returns the stored instance; no new fragment is created here.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
