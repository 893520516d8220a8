/*
 * Shows one Store on a scrolling detail screen: header, description, address, postcode, city,
 * e-mail, a dialable phone link, and web and Facebook links that open in whatever app handles the
 * URL. setStore fills the views cached by onFinishInflate, so it needs inflation first. onClick
 * reads the same store to pick the URL for the tapped link.
 */
package at.sms.android.apps.mlc.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Store;
import at.sms.android.apps.mlc.library.R;

public class StoreDetailView extends ScrollView implements View.OnClickListener {
	private static final float DENSITY = App.getContext().getResources().getDisplayMetrics().density;

	private static final int IMAGE_WIDTH = (int) (88 * DENSITY);
	private static final int IMAGE_HEIGHT = (int) (74 * DENSITY);

	private TextView header;
	private TextView address;
	private TextView zip;
	private TextView description;
	private TextView tel;
	private TextView city;
	private TextView email;
	private TextView web;
	private TextView facebook;
	private View spacer;

	private Store store;

	private Bitmap image = null;

	public StoreDetailView(Context context) {
		super(context);
	}

	public StoreDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		header = (TextView) findViewById(R.id.store_detail_header);
		address = (TextView) findViewById(R.id.store_detail_address);
		zip = (TextView) findViewById(R.id.store_detail_zip);
		tel = (TextView) findViewById(R.id.store_detail_telephone);
		description = (TextView) findViewById(R.id.store_detail_description);
		city = (TextView) findViewById(R.id.store_detail_city);
		email = (TextView) findViewById(R.id.store_detail_email);
		facebook = (TextView) findViewById(R.id.facebookLink);
		web = (TextView) findViewById(R.id.webLink);
		spacer = findViewById(R.id.spacer);

		// The view itself handles both link taps and tells them apart in onClick.
		facebook.setOnClickListener(this);
		web.setOnClickListener(this);
	}

	public void setStore(Store store) {
		this.store = store;

		header.setText(store.getHeader());
		description.setText(store.getDescription());
		address.setText(store.getAddress());
		zip.setText(store.getZipCode());
		String msisdnStr = store.getMsisdn();
		// Without a number, tel keeps the text it already had.
		if (msisdnStr != null) {
			// The whole number becomes a single URLSpan that dials it.
			final SpannableString msisdn = new SpannableString(msisdnStr);
			msisdn.setSpan(new URLSpan("tel:" + msisdnStr), 0, msisdnStr.length(), 0);
			tel.setText(msisdn);
		}
		city.setText(store.getCity());
		email.setText(store.getEmail());

		// TextUtils.isEmpty treats null and "" alike, so either one hides its link. The spacer
		// shows only when at least one link is visible.
		boolean hasUrl = !TextUtils.isEmpty(store.getUrl());
		boolean hasFacebookUrl = !TextUtils.isEmpty(store.getFacebookUrl());
		web.setVisibility(hasUrl ? View.VISIBLE : View.GONE);
		facebook.setVisibility(hasFacebookUrl ? View.VISIBLE : View.GONE);
		spacer.setVisibility(hasUrl || hasFacebookUrl ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Taps before setStore do nothing. For any view other than the two links, url stays null
		// and isEmpty skips the launch.
		if (store != null) {
			String url = null;

			if (v.equals(web)) {
				url = store.getUrl();
			}
			else if (v.equals(facebook)) {
				url = store.getFacebookUrl();
			}

			if (!TextUtils.isEmpty(url)) {
				try {
					// ACTION_VIEW lets the system choose the handling app. When no app can handle
					// it, startActivity throws ActivityNotFoundException, which is dropped.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					getContext().startActivity(i);
				}
				catch (ActivityNotFoundException e) {
					//no application can resolve the intent
				}
			}
		}
	}

	/**
	 * Returns the phone view cached during inflation, or null before inflation.
	 */
	public TextView getTel() {
		return tel;
	}

}
