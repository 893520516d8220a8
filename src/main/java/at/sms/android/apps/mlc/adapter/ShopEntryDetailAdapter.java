/*
 * Pages through a fixed list of products, inflating one ShopEntryDetailView per position from the
 * layout id given and handing it its product and the context set through setContext; page titles
 * are the shortened product headers.
 */
package at.sms.android.apps.mlc.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Product;
import at.sms.android.apps.mlc.util.StringUtil;
import at.sms.android.apps.mlc.view.ShopEntryDetailView;

import java.util.List;

public class ShopEntryDetailAdapter extends PagerAdapter {

	private List<Product> products;
	private LayoutInflater inflater;
	/**
	 * Not set by the constructor; it stays null until setContext, and pages created before then
	 * receive null.
	 */
	private Context context;
	private int viewId = -1;

	public ShopEntryDetailAdapter(Context context, List<Product> products, int viewId) {
		this.products = products;
		this.inflater = LayoutInflater.from(context);
		this.viewId = viewId;
	}


	@Override
	public int getCount() {
		return products.size();
	}


	@Override
	public Object instantiateItem(View collection, int position) {
		ViewPager pager = (ViewPager) collection;
		// The layout's root must be a ShopEntryDetailView or this cast fails; views are created
		// fresh per page and not cached.
		ShopEntryDetailView v = (ShopEntryDetailView) inflater.inflate(this.viewId, pager, false);
		v.setProduct(products.get(position));
		v.setContext(this.context);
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

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		try {
			// A non-detail-view object makes the cast throw, which counts as no match.
			return (view == (ShopEntryDetailView) object);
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
		public CharSequence getPageTitle(int position) {
			// Cut to App.MAX_TITLE_LENGTH through StringUtil.ellipsizeText.
			return StringUtil.ellipsizeText(products.get(position).getHeader(), App.MAX_TITLE_LENGTH);

		}
}
