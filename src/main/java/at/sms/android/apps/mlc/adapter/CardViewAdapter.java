/*
 * Pages a ViewPager through three card layouts in a fixed order: login, detail and edit. Each page
 * is inflated on demand, wired to this adapter and the shop delegate, and cached by position so
 * goToView and updateViews can reach it later. goToView scrolls the pager by layout id, refreshes
 * that card, toggles an optional header and reports the change to the listener. With login forced,
 * a request for the detail card calls CardViewDelegate.finishAfterLogin instead.
 */
package at.sms.android.apps.mlc.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.view.CardEditView;
import at.sms.android.apps.mlc.view.CardView;

import java.util.HashMap;

/**
 * Adapter for the card views
 * 
 */
public class CardViewAdapter extends PagerAdapter {

	private OnViewChangedListener listener;
	private LayoutInflater inflater;
	/**
	 * Cards keyed by pager position; instantiateItem fills this and nothing removes entries, so a
	 * destroyed page still receives update calls.
	 */
	private HashMap<Integer, CardView> views;
	private TextView header;

	/**
	 * Page order and getCount come from this array; layout ids and positions are translated
	 * through it.
	 */
	private int[] viewIds = { R.layout.card_login_view,
			R.layout.card_detail_view, R.layout.card_edit_view };
	private ViewPager pager;
	private boolean isEditing;
	/**
	 * Holds the layout id of the last page chosen through getViewFromId, not its position; 0 until
	 * then.
	 */
	private int currentView;
	private CardView.ShowShopDelegate showShopDelegate;
	private boolean loginForced;
	private Context context;
	private CardViewDelegate cardViewDelegate;
	private CardView.BarcodeViewDelegate barcodeViewDelegate;

	public CardViewAdapter(ViewPager pager, Context context) {
		views = new HashMap<Integer, CardView>();

		this.pager = pager;

		inflater = LayoutInflater.from(context);
		isEditing = false;
		this.context = context;
	}

	public void setShowShopDelegate(CardView.ShowShopDelegate showShopDelegate) {
		this.showShopDelegate = showShopDelegate;
	}

	public void setBarcodeViewDelegate(
			CardView.BarcodeViewDelegate barcodeViewDelegate) {
		this.barcodeViewDelegate = barcodeViewDelegate;
	}

	public void setCardViewDelegate(CardViewDelegate cardViewDelegate) {
		this.cardViewDelegate = cardViewDelegate;
	}

	@Override
	public int getCount() {
		return viewIds.length;
	}

	public void setLoginForced(boolean loginForced) {
		this.loginForced = loginForced;
	}

	/**
	 * @param delegate
	 *            , to get all ShowShopDelegate actions.
	 */
	public void setDelegate(CardView.ShowShopDelegate delegate) {
		this.showShopDelegate = delegate;
	}

	/**
	 * Returns the cached card at the edit layout's position, or null if that page has not been
	 * inflated yet.
	 */
	private CardEditView getEditView() {
		int position = 0;
		for (int i = 0; i < viewIds.length; i++) {
			if (viewIds[i] == R.layout.card_edit_view) {
				position = i;
				break;
			}
		}

		return (CardEditView) views.get(position);
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		CardView view;
		ViewPager currentPager = (ViewPager) collection;

		// The edit card gets the adapter and shop delegate but, unlike the others, no barcode
		// delegate.
		if (viewIds[position] == R.layout.card_edit_view) {
			CardEditView cardEditView = (CardEditView) inflater.inflate(
					viewIds[position], currentPager, false);
			view = cardEditView;
			cardEditView.setAdapter(this);
			cardEditView.setDelegate(showShopDelegate);
			currentPager.addView(view, 0);

			views.put(position, view);
		} else {
			view = (CardView) inflater.inflate(viewIds[position], currentPager,
					false);
			view.setAdapter(this);
			view.setDelegate(showShopDelegate);
			view.setBarcodeDelegate(barcodeViewDelegate);

			currentPager.addView(view, 0);

			views.put(position, view);
		}

		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		ViewPager pager = (ViewPager) collection;
		pager.removeView((View) view);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A non-CardView object makes the cast throw, which is reported as no match.
		try {
			return (view == (CardView) object);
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

	/**
	 * Goes to view with the given Resource id.
	 * 
	 * @param id
	 *            The id of the view.
	 */
	public void goToView(int id) {
		// getViewFromId already scrolls the pager, so the page changes even when its card is not
		// inflated yet and view is null; then only the listener is told.
		CardView view = getViewFromId(id);
		if (view != null) {
			// This early return also skips the listener, so no onViewChanged fires for a blocked
			// detail request.
			if (id == R.layout.card_detail_view && this.loginForced) {
				cardViewDelegate.finishAfterLogin();
				return;
			}
			view.update();
			if (id == R.layout.card_edit_view) {
				if (header != null) {
					header.setVisibility(View.GONE);
				}
			} else {
				if (header != null) {
					header.setVisibility(View.VISIBLE);
				}
			}
		}
		if (listener != null) {
			listener.onViewChanged(id);
		}
	}

	/**
	 * Besides the lookup, this animates the pager to the matching page and records the id in
	 * currentView; an unknown id returns null and changes nothing.
	 */
	public CardView getViewFromId(int id) {
		for (int i = 0; i < viewIds.length; i++) {
			if (viewIds[i] == id) {
				this.pager.setCurrentItem(i, true);
				this.currentView = viewIds[i];
				return views.get(i);
			}
		}

		return null;
	}

	public int getCurrentView() {
		return currentView;
	}

	/**
	 * Refreshes each cached card, skipping positions never inflated.
	 */
	public void updateViews() {
		for (int i = 0; i < viewIds.length; i++) {
			CardView view = views.get(i);
			if (view != null) {
				view.update();
			}
		}
	}

	public void setOnViewChangedListener(OnViewChangedListener listener) {
		this.listener = listener;
	}

	public interface OnViewChangedListener {
		public void onViewChanged(int id);
	}

	public interface CardViewDelegate {
		public void finishAfterLogin();
	}
}
