/*
 * Pages through a fixed list of feeds, inflating one FeedEntryDetailView per position from the
 * layout id passed in and titling each page with its shortened header. As the views' favorite
 * delegate, it sends added favorites to the feed endpoint on a background task and does nothing on
 * removals.
 */
package at.sms.android.apps.mlc.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.net.api.endpoint.FeedEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.util.StringUtil;
import at.sms.android.apps.mlc.view.FeedEntryDetailView;
import at.sms.android.apps.mlc.view.FeedEntryView;

import java.util.List;

public class FeedEntryDetailAdapter extends PagerAdapter implements FeedEntryView.RemoveFavoriteDelegate {

	private List<Feed> feeds;
	private LayoutInflater inflater;
	/**
	 * Layout for every page; its root must be a FeedEntryDetailView or the cast in instantiateItem
	 * fails.
	 */
	private int viewId = -1;

	public FeedEntryDetailAdapter(Context context, List<Feed> feeds, int viewId) {
		this.feeds = feeds;
		this.inflater = LayoutInflater.from(context);
		this.viewId = viewId;
	}

	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		ViewPager pager = (ViewPager) collection;
		// Views are created fresh for each page and not cached, so destroyItem only detaches them.
		FeedEntryDetailView v = (FeedEntryDetailView) inflater.inflate(viewId, pager, false);
		v.setFeed(feeds.get(position));
		pager.addView(v, 0);
		return v;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		try {
			return (view == (FeedEntryDetailView) object);
		} catch (ClassCastException cce) {
			return false;
		}
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void removeFavorite(Feed feed) {
	}

	@Override
	public void putFavoriteFeed(Feed feed) {
		// Sent without checking for a data connection.
		new PutFeedTask().execute(feed);
	}

	class PutFeedTask extends AsyncTask<Feed, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Feed... params) {
			// Result is true when the endpoint call succeeds, false on ApiException and null when
			// no feed was passed.
			if (params[0] != null) {
				try {
					FeedEndpoint.putFeed(params[0]);
					return true;
				} catch (ApiException ex) {
					return false;
				}
			}
			return null;
		}

	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are cut to App.MAX_TITLE_LENGTH through StringUtil.ellipsizeText.
		return StringUtil.ellipsizeText(feeds.get(position).getHeader(), App.MAX_TITLE_LENGTH);

	}
}
