/*
 * Keeps every feed in feedList and derives filteredList from it by the selected type, an
 * overridable hook and a fixed ordering, then serves that list to a list view. When the login
 * prompt applies, a login row takes position 0 and every feed position shifts by one in getCount,
 * getItem, getItemId and getView. Favorite changes from row views come back here: removals rebuild
 * the lists in favorites mode and report through RemoveFilterDelegate, while additions go to the
 * feed endpoint in the background.
 */
package at.sms.android.apps.mlc.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.endpoint.FeedEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.view.FeedAdapterView;
import at.sms.android.apps.mlc.view.FeedEntryLoginView;
import at.sms.android.apps.mlc.view.FeedEntryView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter, filters and sorts feeds using the given filter options
 * 
 */
public class FeedsAdapter extends BaseAdapter implements FeedEntryView.RemoveFavoriteDelegate {

	private Context context;
	private List<Feed> feedList;
	private List<Feed> filteredList;
	private int type = Feed.TYPE_ALL;
	private boolean loginShown = false;
	private boolean justMarkingFeedsRead;
	private boolean favoritesOnly = false;
	protected boolean showLogin = true;

	private OnFavoriteRemovedListener onFavoriteRemovedListener;

	/**
	 * Read once at class load from app resources; when true, sort groups feeds by type before
	 * date.
	 */
	private static final boolean SORT_BY_TYPE = App.getContext().getResources()
			.getBoolean(R.bool.sort_feed_by_type);

	public interface RemoveFilterDelegate {
		public void checkFilter(List<Feed> feeds);

		public void noFeedsLeft();

		public void removeFilter(int type);

		public void initFilters(ArrayList<Integer> keys);
	};

	public interface OnFavoriteRemovedListener {
		public void onFavoriteRemoved();
	};

	private RemoveFilterDelegate delegate;

	/**
	 * Constructor; needs context
	 * 
	 * @param context
	 */
	public FeedsAdapter(Context context) {
		this.context = context;
		this.feedList = new ArrayList<Feed>();
		this.filteredList = new ArrayList<Feed>();
		this.loginShown = App.getPreferences().isLoginShown();
		this.justMarkingFeedsRead = false;
	}

	/**
	 * Sets all feeds + local filter
	 * 
	 * @param feeds
	 */
	public void setFeeds(List<Feed> feeds) {
		this.feedList.clear();
		this.filteredList.clear();
		this.feedList.addAll(feeds);
		// Fresh data ends the marking of feeds read, so getView logs browse events again.
		this.justMarkingFeedsRead = false;
		initFilters();
		filter();
		sort(this.filteredList);

		// Checks the incoming list, not the filtered one, so a type filter that matches nothing
		// does not trigger noFeedsLeft.
		if (feeds.size() == 0) {
			if (delegate != null) {
				delegate.noFeedsLeft();
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * The login row appears only while preferences say it was not shown, showLogin is still true
	 * and the filter is all or info feeds.
	 */
	private boolean showLogin() {
		return !loginShown && showLogin
				&& (type == Feed.TYPE_ALL || type == Feed.TYPE_INFO);
	}

	public void setDelegate(RemoveFilterDelegate delegate) {
		this.delegate = delegate;
	}

	public void setOnFavoriteRemovedListener(
			OnFavoriteRemovedListener onFavoriteRemovedListener) {
		this.onFavoriteRemovedListener = onFavoriteRemovedListener;
	}

	public void setFavoritesOnly(boolean favoritesOnly) {
		this.favoritesOnly = favoritesOnly;
		this.showLogin = false;
		notifyDataSetChanged();
	}

	public boolean getFavoritesOnly() {
		return this.favoritesOnly;
	}

	/**
	 * create list of required filters from the types of the feeds
	 * 
	 */
	private void initFilters() {
		// Only in favorites mode: collects each distinct feed type in first-seen order, so types
		// 2, 1, 2 give [2, 1], and passes them on if there is at least one.
		if (this.favoritesOnly) {
			ArrayList<Integer> requiredFilters = new ArrayList<Integer>();
			if (feedList.size() > 0) {
				for (Feed f : feedList) {
					if (!requiredFilters.contains(f.getType())) {
						requiredFilters.add(f.getType());
					}
				}
			}
			if (requiredFilters.size() > 0 && delegate != null) {
				delegate.initFilters(requiredFilters);
			}
		}
	}

	/**
	 * Update a single feed
	 * 
	 * @param feed
	 */
	public void updateFeed(Feed feed) {
		if (feed != null) {
			for (Feed f : feedList) {
				if (f.getId() == feed.getId()) {
					// The new object is appended, changing feedList order; filter and sort rebuild
					// the visible order. Breaking right after the removal keeps the for-each
					// iterator from advancing over the modified list.
					feedList.remove(f);
					feedList.add(feed);

					// Only a feed that is currently visible triggers a rebuild and redraw.
					if (filteredList.contains(f)) {
						filter();
						sort(this.filteredList);
						notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}

	/**
	 * Update last seen and mark read for a single feed
	 * 
	 * @param feedId
	 * @param date
	 */
	public void setFeedRead(int feedId, long date) {
		// Every feed with this id is marked. While justMarkingFeedsRead is set, until setFeeds,
		// getView skips the browse log event.
		for (Feed f : feedList) {
			if (f.getId() == feedId) {
				f.setLastSeen(date);
				f.setRead(true);
				if (filteredList.contains(f)) {
					this.justMarkingFeedsRead = true;
					notifyDataSetChanged();
				}
			}
		}
	}

	public void setLoginShown() {
		this.loginShown = true;
		notifyDataSetChanged();
	}

	public List<Feed> getFilteredList() {
		return this.filteredList;
	}

	@Override
	public int getCount() {
		int size = filteredList.size();
		return size + (showLogin() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		if (showLogin()) {
			if (position == 0) {
				return null;
			} else {
				position--;
			}
		}
		// With the login row shown, position 0 returns null and position 3 maps to filteredList
		// index 2.
		return filteredList.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (showLogin()) {
			if (position == 0) {
				return 0;
			} else {
				position--;
			}
		}
		return filteredList.get(position).getId();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (showLogin()) {
			if (position == 0) {
				LayoutInflater inflater = LayoutInflater.from(context);
				return inflater.inflate(R.layout.feed_entry_login, parent,
						false);
			} else {
				position--;
			}
		}

		final Feed f = filteredList.get(position);

		// Each bind of a feed row logs a browse event, except after setFeedRead and until the next
		// setFeeds.
		if (!justMarkingFeedsRead) {
			App.sendLogBroadcast(
					context.getResources().getString(
							R.string.event_key_feedEntryBrowsed),
					String.valueOf(f.getId()));
		}
		FeedAdapterView listEntry;

		// A recycled login row cannot serve as a feed row, so a new view is inflated in its place.
		if (v == null || v instanceof FeedEntryLoginView) {
			LayoutInflater inflater = LayoutInflater.from(context);

			v = inflater.inflate(getViewResId(), parent, false);
		}

		// The layout from getViewResId must have a FeedAdapterView root for this cast.
		listEntry = (FeedAdapterView) v;
		listEntry.setShowsFavoritesOnly(this.favoritesOnly);
		listEntry.setDelegate(this);
		listEntry.setFeed(f);

		return v;
	}

	protected int getViewResId() {
		return R.layout.feed_entry;
	}

	private void filter() {
		filteredList.clear();

		if (type == Feed.TYPE_ALL) {
			filteredList.addAll(feedList);
		} else {
			for (Feed feed : feedList) {
				// Feeds without a type are kept only under TYPE_ALL.
				if (feed.getType() != null && type == feed.getType()) {
					filteredList.add(feed);
				}
			}
		}

		// Hook for subclasses to prune the type-filtered list in place; does nothing here.
		filterList(filteredList);
	}

	protected void filterList(List<Feed> feeds) {

	}

	/**
	 * sort list by type, published date and id
	 * 
	 * @param items
	 */
	protected void sort(List<Feed> items) {
		// Ascending by type when SORT_BY_TYPE is set and types differ, a missing type counting as
		// -1 and so going first; otherwise newest publishedFrom first, a missing date counting as
		// 0 and so going last, then higher id first. Example: same type, published 100 and 200;
		// comparing the 100 feed with the 200 one gives p1 < p2, returns 1 and places it after.
		Collections.sort(items, new Comparator<Feed>() {

			@Override
			public int compare(Feed f1, Feed f2) {
				long p1 = f1.getPublishedFrom() == null ? 0 : f1
						.getPublishedFrom();
				long p2 = f2.getPublishedFrom() == null ? 0 : f2
						.getPublishedFrom();

				int t1 = f1.getType() == null ? -1 : f1.getType();
				int t2 = f2.getType() == null ? -1 : f2.getType();

				boolean smaller = false;
				if (SORT_BY_TYPE && t1 != t2) {
					smaller = t1 > t2;
				} else {
					if (p1 != p2) {
						smaller = p1 < p2;
					} else {
						smaller = f1.getId() < f2.getId();
					}
				}

				return smaller ? 1 : -1;
			}
		});
	}

	/**
	 * apply filter for displaying list
	 * 
	 * @param type
	 */
	public void onFilter(int type) {
		this.type = type;
		updateList();
	}

	public void updateList() {
		filter();
		sort(this.filteredList);
		notifyDataSetInvalidated();
	}

	@Override
	public void removeFavorite(Feed feed) {
		// Outside favorites mode nothing happens and the feed stays listed.
		if (this.favoritesOnly) {
			feedList.remove(feed);
			// The delegate gets noFeedsLeft when the last favorite goes, otherwise checkFilter
			// with the remaining unfiltered list.
			if (feedList.size() == 0) {
				if (delegate != null) {
					delegate.noFeedsLeft();
				}
			} else {
				if (delegate != null) {
					delegate.checkFilter(feedList);
				}
			}
			filter();
			sort(this.filteredList);
			notifyDataSetChanged();
			if (onFavoriteRemovedListener != null) {
				onFavoriteRemovedListener.onFavoriteRemoved();
			}
		}
	}

	@Override
	public void putFavoriteFeed(Feed feed) {
		// Without an active data connection the change is dropped, not queued.
		if (App.isDataConnectionActive()) {
			new PutFeedTask().execute(feed);
		}
	}

	class PutFeedTask extends AsyncTask<Feed, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Feed... params) {
			// Returns null after a successful call or for a null feed, and false only on
			// ApiException.
			if (params[0] != null) {
				try {
					FeedEndpoint.putFeed(params[0]);
				} catch (ApiException ex) {
					return false;
				}
			}
			return null;
		}
	}
}
