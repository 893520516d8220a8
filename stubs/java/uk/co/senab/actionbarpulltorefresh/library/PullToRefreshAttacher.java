// Stand-in for PullToRefreshAttacher of the ActionBar-PullToRefresh library (Maven Central serves
// only 0.5, which lacks these members): a header over the window (the app layout ptr_header) and a
// pull down from the top of a refreshable view that starts a refresh.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import at.sms.android.apps.mlc.library.R;

public class PullToRefreshAttacher {

	/** How far (in dp) a pull must go to start a refresh when released. */
	private static final int REFRESH_DISTANCE_DP = 100;

	private final HeaderTransformer transformer;
	private final View headerView;
	private final float refreshDistance;
	private boolean refreshing;

	/** The last argument is not used. */
	public static PullToRefreshAttacher get(Activity activity, Options options, boolean unused) {
		return new PullToRefreshAttacher(activity, options);
	}

	private PullToRefreshAttacher(Activity activity, Options options) {
		transformer = options.headerTransformer;
		refreshDistance = REFRESH_DISTANCE_DP * activity.getResources().getDisplayMetrics().density;
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		headerView = LayoutInflater.from(activity).inflate(R.layout.ptr_header, decorView, false);
		headerView.setVisibility(View.GONE);
		decorView.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		transformer.onViewCreated(activity, headerView);
		transformer.onReset();
	}

	public void addRefreshableView(View view, OnRefreshListener listener) {
		view.setOnTouchListener(new PullListener(listener));
	}

	public void setRefreshing(boolean refreshing) {
		if (!refreshing) {
			setRefreshComplete();
		} else if (!this.refreshing) {
			this.refreshing = true;
			headerView.setVisibility(View.VISIBLE);
			transformer.onRefreshStarted();
		}
	}

	public void setRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(View.GONE);
		transformer.onReset();
	}

	/** Follows a drag that starts while its view is scrolled to the top. */
	private class PullListener implements View.OnTouchListener {

		private final OnRefreshListener listener;
		private float startY = Float.NaN;
		private boolean releaseToRefresh;

		PullListener(OnRefreshListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = refreshing || view.canScrollVertically(-1) ? Float.NaN : event.getY();
				releaseToRefresh = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!Float.isNaN(startY) && !refreshing) {
					float pulled = event.getY() - startY;
					headerView.setVisibility(pulled > 0 ? View.VISIBLE : View.GONE);
					transformer.onPulled(Math.max(0f, Math.min(1f, pulled / refreshDistance)));
					if (!releaseToRefresh && pulled >= refreshDistance) {
						releaseToRefresh = true;
						transformer.onReleaseToRefresh();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!Float.isNaN(startY) && !refreshing) {
					if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() - startY >= refreshDistance) {
						setRefreshing(true);
						listener.onRefreshStarted(view);
					} else {
						setRefreshComplete();
					}
				}
				startY = Float.NaN;
				break;
			}
			return false;
		}
	}

	public static class Options {
		public HeaderTransformer headerTransformer;
	}

	public static abstract class HeaderTransformer {

		public abstract void onViewCreated(Activity activity, View headerView);

		public abstract void onReset();

		public abstract void onPulled(float percentagePulled);

		public abstract void onRefreshStarted();

		public abstract void onReleaseToRefresh();

		public abstract void onRefreshMinimized();

		public abstract void setBackground(Drawable background);

		public abstract void configurationChanged(Activity activity);
	}

	public interface OnRefreshListener {
		void onRefreshStarted(View view);
	}
}
