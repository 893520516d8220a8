/*
 * Shows one Store as a list row (header, address, postcode, phone, description, city) with a
 * teaser image from MultimediasDb. A long press checks in at the store on Facebook. setStore fills
 * the views cached by onFinishInflate, so it needs inflation first. The long press opens a
 * confirmation dialog whose positive button runs a CheckinAction through FacebookUtil. Its result
 * callbacks post to a Handler, so the toast or error dialog appears on the thread that started the
 * check-in. Plain taps are forwarded to the enclosing AdapterView as item clicks.
 */
package at.sms.android.apps.mlc.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dao.MultimediasDb;
import at.sms.android.apps.mlc.db.dto.Multimedia;
import at.sms.android.apps.mlc.db.dto.Store;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.facebook.FacebookResultListener;
import at.sms.android.apps.mlc.net.facebook.FacebookUtil;
import at.sms.android.apps.mlc.net.facebook.action.AsyncFacebookAction;
import at.sms.android.apps.mlc.net.facebook.action.CheckinAction;
import at.sms.android.apps.mlc.util.ImageUtil;

public class StoreEntryView extends RelativeLayout {
	/**
	 * The image box in pixels is 88 by 74 dp times density, truncated; density 3.0 gives 264 by
	 * 222.
	 */
	private static final float DENSITY = App.getContext().getResources().getDisplayMetrics().density;

	private static final int IMAGE_WIDTH = (int) (88 * DENSITY);
	private static final int IMAGE_HEIGHT = (int) (74 * DENSITY);

	private ImageView imageView;
	private TextView header;
	private TextView address;
	private TextView zip;
	private TextView telephone;
	private TextView description;
	private TextView city;
	private ProgressBar progress;
	private RelativeLayout progressLayout;

	private Store store;

	private Bitmap image = null;

	public StoreEntryView(Context context) {
		super(context);
	}

	public StoreEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		imageView = (ImageView) findViewById(R.id.store_image);
		header = (TextView) findViewById(R.id.store_header);
		address = (TextView) findViewById(R.id.store_address);
		zip = (TextView) findViewById(R.id.store_zip);
		telephone = (TextView) findViewById(R.id.store_telephone);
		description = (TextView) findViewById(R.id.store_description);
		city = (TextView) findViewById(R.id.store_city);
		progress = (ProgressBar) findViewById(R.id.progress);
		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);

		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				confirmFacebookCheckin();
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		// The long-click listener makes the row take the touches, so a tap is handed to the list.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parent must be an AdapterView or the cast throws. getPositionForView finds
				// this row's position, and performItemClick hands it with its item id to the
				// list's item click listener, as a normal tap would.
				AdapterView<?> list = (AdapterView<?>) getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
			}
		});
	}

	protected void confirmFacebookCheckin() {
		// Reads store, so setStore must have run first. The store header fills the placeholder in
		// the confirmation text.
		String message = getContext().getString(R.string.facebook_dialog_confirm_checkin_text, store.getHeader());

		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(R.string.facebook_dialog_confirm_title);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.facebook_dialog_confirm_checkin_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				facebookCheckin();
			}
		});
		// A null listener lets the negative button simply close the dialog.
		dialog.setNegativeButton(R.string.facebook_dialog_confirm_cancel, null);
		dialog.show();
	}

	private void facebookCheckin() {
		final Context context = getContext();

		// Only an Activity context starts the action; with any other context the confirmed
		// check-in does nothing.
		if (context instanceof Activity) {
			// The Handler binds to the looper of the thread running this method, which is the UI
			// thread when called from the dialog button. Posted runnables run there, whatever
			// thread FacebookUtil calls back on.
			final Handler handler = new Handler();
			AsyncFacebookAction action = new CheckinAction(store.getFacebookPlaceId(), store.getLatitude(), store.getLongitude());

			FacebookUtil.executeAction((Activity) context, action, new FacebookResultListener() {
				@Override
				public void onSuccess(String response) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(StoreEntryView.this.getContext(), StoreEntryView.this.getContext().getString(R.string.facebook_checkin_successful_text), Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onError(String errorMessage) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder dialog = new AlertDialog.Builder(StoreEntryView.this.getContext());
							dialog.setTitle(R.string.facebook_dialog_checkin_error_title);
							dialog.setMessage(R.string.facebook_dialog_checkin_error_text);
							dialog.setPositiveButton(R.string.facebook_dialog_error_ok, null);
							try {
								dialog.show();
							} catch (WindowManager.BadTokenException e) {
								// the window is no longer available
							}
						}
					});
				}
			});
		}
	}

	public void setStore(Store store) {
		this.store = store;

		header.setText(store.getHeader());
		description.setText(store.getDescription());
		address.setText(store.getAddress());
		zip.setText(store.getZipCode());
		// stores_tel is a format pattern whose placeholder receives the number.
		telephone.setText(String.format(getResources().getString(R.string.stores_tel), store.getMsisdn()));
		city.setText(store.getCity());

		// Same image rules as the shop row, with one difference: a missing record shows the
		// default image without making imageView visible and without a progress state.
		if (store.getTeaserImageId() != null && store.getTeaserImageId() > 0) {
			Multimedia multimedia = MultimediasDb.getMultimedia(store.getTeaserImageId());

			if (multimedia != null) {
				if (multimedia.isDownloadFailed()) {

					imageView.setVisibility(View.VISIBLE);

					setErrorImage();
				}
				else if (multimedia.getData() != null) {
					imageView.setVisibility(View.VISIBLE);

					setMultimedia(multimedia);
				}
				else {
					imageView.setVisibility(View.VISIBLE);

					setDefaultImage();
				}
			}
			else {
				setDefaultImage();
			}
		}
		else {

			imageView.setVisibility(View.VISIBLE);

			setDefaultImage();
		}
	}

	private void setMultimedia(Multimedia multimedia) {
		// Hides the loading indicator first. Null data would leave the image untouched, but
		// setStore checks the bytes before calling.
		progress.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		Bitmap b = null;
		byte[] image = multimedia.getData();

		if (image != null) {
			b = BitmapFactory.decodeByteArray(image, 0, image.length);
			if (b != null) {
				b = ImageUtil.scaleBitmap(b, IMAGE_WIDTH, IMAGE_HEIGHT);
			}
			// Bytes that do not decode clear the image, so no earlier store's image stays.
			setImage(b);
		}
	}

	private void setImage(Bitmap image) {
		// Progress is hidden only for a real bitmap. A null bitmap clears the image and leaves the
		// indicator as it was.
		if (image != null) {
			progress.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
		}
		// Recycling must come before the assignment, because recycleImage recycles whatever image
		// holds.
		recycleImage();
		this.image = image;
		imageView.setImageBitmap(image);
	}

	private void setDefaultImage() {
		progress.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);

		recycleImage();

		imageView.setImageResource(R.drawable.default_teaser);
	}

	private void setErrorImage() {
		progress.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);

		recycleImage();

		imageView.setImageResource(R.drawable.no_image_teaser);
	}

	private void recycleImage() {
		// Detaching the callback stops the old drawable from calling back into imageView. The
		// decoded bitmap, if any, is then recycled and nulled so it is never recycled twice.
		if (imageView != null && imageView.getDrawable() != null) {
			(imageView.getDrawable()).setCallback(null);
		}

		if (image != null) {
			image.recycle();
			image = null;
		}
	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * Replaces a cached reference, so later setStore and image calls write to the given view; the
	 * old view keeps what it showed.
	 */
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public TextView getHeader() {
		return header;
	}

	public void setHeader(TextView header) {
		this.header = header;
	}

	public TextView getAddress() {
		return address;
	}

	public void setAddress(TextView address) {
		this.address = address;
	}

	public TextView getZip() {
		return zip;
	}

	public void setZip(TextView zip) {
		this.zip = zip;
	}

	public TextView getTelephone() {
		return telephone;
	}

	public void setTelephone(TextView telephone) {
		this.telephone = telephone;
	}

	public TextView getDescription() {
		return description;
	}

	public void setDescription(TextView description) {
		this.description = description;
	}

}
