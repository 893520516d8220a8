/*
 * onCreate loads every product of the id array, records the position of the requested one and
 * shows them in a pager. Dialog 0's OK starts RequestPointsTask for the product on screen. The
 * task asks the server to redeem, reloads and stores the profile, and then, on the main thread,
 * shows a toast if it failed and rebuilds the pages. A login that returns on request code 0 with
 * the success extra also rebuilds them.
 */
package at.sms.android.apps.mlc.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.Toast;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.adapter.ShopEntryDetailAdapter;
import at.sms.android.apps.mlc.db.dao.ProductDb;
import at.sms.android.apps.mlc.db.dao.ProfilesDb;
import at.sms.android.apps.mlc.db.dto.Product;
import at.sms.android.apps.mlc.db.dto.Profile;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.endpoint.ProductEndpoint;
import at.sms.android.apps.mlc.net.api.endpoint.ProfileEndpoint;
import at.sms.business.mlc.rs.dto.ProfileDto;

import java.util.ArrayList;

/**
 * Swipes through the products of "product_ids", opened at "product_id". The pages call
 * showDialog(0) to redeem, showDialog(1) when the points do not suffice, and start the forced
 * login with request code 0.
 */
public class ShopEntryDetailActivity extends ActionBarActivity {

	/**
	 * Also read by dialog 0 to pick the product currently on screen.
	 */
	private ViewPager pager;
	private ShopEntryDetailAdapter adapter;
	/**
	 * Kept in the same order as product_ids, so a pager position is an index into this list.
	 */
	private ArrayList<Product> products = new ArrayList<Product>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_entry_detail_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Reads -1 when absent, which matches no id and leaves current at 0.
		int productId = getIntent().getIntExtra("product_id", -1);
		int current = 0;
		for (int id : getIntent().getIntArrayExtra("product_ids")) {
			if (id == productId) {
				// Gives the position in products; for example, ids {12, 5, 8} with product_id 8
				// set current to 2.
				current = products.size();
			}
			products.add(ProductDb.getProduct(id));
		}

		adapter = new ShopEntryDetailAdapter(this, products, R.layout.shop_entry_detail);
		adapter.setContext(this);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(current);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// Any id other than 0 gets the not-enough-points message with only an OK button.
		if (id == 0) {
			dialog.setTitle(R.string.shop_redeem_title);
			dialog.setMessage(R.string.shop_redeem_text);
			dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The product is read when OK is pressed, not when the dialog is built, so the
					// cached dialog always acts on the current page.
					new RequestPointsTask().execute(products.get(pager.getCurrentItem()).getId());
				}
			});
			dialog.setNegativeButton(android.R.string.cancel, null);
		} else {
			dialog.setTitle(R.string.shop_redeem_title);
			dialog.setMessage(R.string.shop_not_enough_points_text);
			dialog.setPositiveButton(android.R.string.ok, null);
		}
		return dialog.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login screen finishes with RESULT_CANCELED, so only the extra tells a login apart.
		if (requestCode == 0 && data != null && data.getBooleanExtra(CardContainerFragment.LOGIN_SUCCESSFUL, false)) {
			updatePoints();
		}
	}

	/**
	 * The pages read the points when they are built, so they are built again.
	 */
	private void updatePoints() {
		// Setting the same adapter again discards and rebuilds the pages. The saved position is
		// restored without animation, so the same product stays on screen.
		int current = pager.getCurrentItem();
		pager.setAdapter(adapter);
		pager.setCurrentItem(current, false);
	}

	/**
	 * Takes the product id as its parameter. The result is true when neither the redeem call nor
	 * the profile reload threw.
	 */
	private class RequestPointsTask extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... productId) {
			try {
				// The profile is fetched after the redeem call, so the stored copy reflects the
				// server's state after it.
				ProductEndpoint.requestPoints(productId[0]);
				ProfileDto dto = ProfileEndpoint.getProfile(App.getProfile().getId());
				// A null profile leaves the stored one unchanged but still counts as success.
				if (dto != null) {
					ProfilesDb.updateProfile(Profile.fromDto(dto));
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (!success) {
				Toast.makeText(ShopEntryDetailActivity.this, R.string.shop_redeem_error, Toast.LENGTH_SHORT).show();
			}
			// The pages are rebuilt after both success and failure.
			updatePoints();
		}
	}
}
