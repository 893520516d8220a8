/*
 * Loads the product's images through the product-to-multimedia link into a DetailImageAdapter,
 * registers a receiver, then starts ProductUpdateService for this product. A broadcast whose
 * product id matches makes the receiver reload that multimedia row and pass it to the adapter. The
 * receiver is registered before the service starts and is removed in onDestroy.
 */
package at.sms.android.apps.mlc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import at.sms.android.apps.mlc.adapter.DetailImageAdapter;
import at.sms.android.apps.mlc.db.dao.MultimediasDb;
import at.sms.android.apps.mlc.db.dao.Product2MultimediaDb;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.service.ProductUpdateService;

/**
 * Image gallery of one product (extra product_id). ProductUpdateService fetches the missing
 * images; each one it reports replaces its page.
 */
public class ShopEntryImagesActivity extends ActionBarActivity {

	/**
	 * Reads -1 when the extra is missing; broadcasts for any other product id are ignored.
	 */
	private int productId;
	private DetailImageAdapter adapter;
	/**
	 * Called on the main thread; adapter is set in onCreate before registration, so it exists
	 * here.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra(ProductUpdateService.PRODUCT_ID, -1) == productId) {
				adapter.updateMultimedia(MultimediasDb.getMultimedia(intent.getIntExtra(ProductUpdateService.INTENT_EXTRA_MULTIMEDIA_ID, -1)));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		productId = getIntent().getIntExtra("product_id", -1);
		adapter = new DetailImageAdapter(getSupportFragmentManager());
		adapter.setMultimedias(Product2MultimediaDb.getMultimedias(productId));
		((ViewPager) findViewById(R.id.pager)).setAdapter(adapter);

		// Stays registered until onDestroy, so reports arriving while the activity is stopped are
		// still applied.
		registerReceiver(receiver, new IntentFilter(ProductUpdateService.INTENT_PRODUCT_MULTIMEDIA_UPDATED));
		Intent service = new Intent(this, ProductUpdateService.class);
		// The service gets the product id under the same key its broadcasts carry back.
		service.putExtra(ProductUpdateService.PRODUCT_ID, productId);
		startService(service);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
