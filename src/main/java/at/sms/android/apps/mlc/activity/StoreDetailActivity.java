/*
 * Reads the store row synchronously in onCreate, using -1 when the extra is missing, and passes it
 * to the StoreDetailView in the layout. The home button closes the activity.
 */
package at.sms.android.apps.mlc.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;

import at.sms.android.apps.mlc.db.dao.StoreDb;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.view.StoreDetailView;

/**
 * Detail of the store given by the extra "storeId".
 */
public class StoreDetailActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		StoreDetailView view = (StoreDetailView) findViewById(R.id.store_detail);
		// The database read happens on the main thread during onCreate.
		view.setStore(StoreDb.getStore(getIntent().getIntExtra("storeId", -1)));
		// lets a tap on the telephone number follow its link
		view.getTel().setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Finishing returns to whatever screen started this activity rather than to a declared
		// parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
