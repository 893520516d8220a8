/*
 * Gives the feed list's login row its own view type, so code and tests can tell that row apart
 * from feed rows.
 */
package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the feed list's login row (layout feed_entry_login).
 */
public class FeedEntryLoginView extends LinearLayout {

	public FeedEntryLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
