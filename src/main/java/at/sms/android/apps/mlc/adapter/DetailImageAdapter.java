/*
 * Backs a FragmentPagerAdapter with one GalleryFragment per Multimedia, caching fragments by
 * multimedia id so updateMultimedia can push fresh image data into an existing fragment instead of
 * rebuilding the pager.
 */
package at.sms.android.apps.mlc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import at.sms.android.apps.mlc.activity.GalleryFragment;
import at.sms.android.apps.mlc.db.dto.Multimedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for displaying image gallery
 * 
 */
public class DetailImageAdapter extends FragmentPagerAdapter {
	/**
	 * Keyed by multimedia id, not by position; entries are never removed.
	 */
	private HashMap<Integer, GalleryFragment> fragments;
	private List<Multimedia> multimedias;

	public DetailImageAdapter(FragmentManager fm) {
		super(fm);
		fragments = new HashMap<Integer, GalleryFragment>();
		multimedias = new ArrayList<Multimedia>();
	}

	public void setMultimedias(List<Multimedia> multimedias) {
		this.multimedias = multimedias;
		notifyDataSetChanged();
	}

	/**
	 * Matches by id, replaces the entry at the same index to keep order, then updates the cached
	 * fragment in place; if no fragment exists yet, the pager is notified instead. Only the first
	 * match is handled.
	 */
	public void updateMultimedia(Multimedia multimedia) {
		if (multimedia != null && multimedias != null) {
			synchronized (multimedias) {
				for (int i = 0; i < multimedias.size(); i++) {
					Multimedia m = multimedias.get(i);
					if (m.getId() == multimedia.getId()) {
						multimedias.remove(i);
						multimedias.add(i, multimedia);

						GalleryFragment fragment = fragments.get(multimedia
								.getId());
						if (fragment != null) {
							fragment.update(multimedia.getData(),
									multimedia.isDownloadFailed());
						} else {
							notifyDataSetChanged();
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return multimedias.size();
	}

	@Override
		public Fragment getItem(int position) {
		int id = multimedias.get(position).getId();
		GalleryFragment fragment = fragments.get(id);

		if (fragment == null) {
			fragment = GalleryFragment.newInstance(multimedias.get(position));
			fragments.put(id, fragment);
		}

		return fragment;

	}
}
