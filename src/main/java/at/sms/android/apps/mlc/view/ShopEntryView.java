/*
 * Fills a shop list row from a Product: its header, short description and a whole-number price,
 * plus a teaser image looked up in MultimediasDb by the product's teaser image id. onFinishInflate
 * caches the child views, so setProduct must only be called after inflation. The view owns at most
 * one decoded Bitmap, held in image. Every image change goes through recycleImage first, which
 * recycles that bitmap before a new bitmap or a drawable resource replaces it.
 */
package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dao.MultimediasDb;
import at.sms.android.apps.mlc.db.dto.Multimedia;
import at.sms.android.apps.mlc.db.dto.Product;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.util.ImageUtil;

public class ShopEntryView extends RelativeLayout {
	/**
	 * Read once when the class loads, so App's context must already exist. It scales the 88 by 74
	 * dp image box to pixels: density 2.0 gives 176 by 148, and density 1.5 gives 132 by 111 after
	 * the int cast truncates.
	 */
	private static final float DENSITY = App.getContext().getResources().getDisplayMetrics().density;

	private static final int IMAGE_WIDTH = (int) (88 * DENSITY);
	private static final int IMAGE_HEIGHT = (int) (74 * DENSITY);

	private View progress;
	private ImageView imageView;
	private TextView title;
	private TextView text;
	private TextView pointsText;
	private TextView pointsLabel;

	private Product product;

	private Bitmap image = null;

	public ShopEntryView(Context context) {
		super(context);
	}

	public ShopEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		progress = findViewById(R.id.progress);
		imageView = (ImageView) findViewById(R.id.image);

		title = (TextView) findViewById(R.id.title);
		text = (TextView) findViewById(R.id.text);
		pointsText = (TextView) findViewById(R.id.points);
		pointsLabel = (TextView) findViewById(R.id.points_text);

	}

	/**
	 * Picks the image state from the teaser id. A null id, or one of zero or less, shows the
	 * default image. An id with no stored record shows the progress indicator and clears the
	 * image. A failed download shows the error image. Stored bytes are decoded, and a record
	 * without bytes falls back to the default image.
	 */
	public void setProduct(Product product) {
		this.product = product;

		setTitle(product.getHeader());
		setText(product.getDescriptionShort());
		setPrice(product.getPrice());

		if (product.getTeaserImageId() != null && product.getTeaserImageId() > 0) {
			Multimedia multimedia = MultimediasDb.getMultimedia(product.getTeaserImageId());

			if (multimedia != null) {
				if (multimedia.isDownloadFailed()) {
					progress.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);

					setErrorImage();
				}
				else if (multimedia.getData() != null) {
					progress.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);

					setMultimedia(multimedia);
				}
				else {
					progress.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);

					setDefaultImage();
				}
			}
			else {
				progress.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);

				setImage(null);
			}
		}
		else {
			progress.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);

			setDefaultImage();
		}
	}

	private void setMultimedia(Multimedia multimedia) {
		byte[] image = multimedia.getData();

		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);

		if (bitmap != null) {
			bitmap = ImageUtil.scaleBitmap(bitmap, IMAGE_WIDTH, IMAGE_HEIGHT);
		}
		// Bytes that do not decode clear the image, so no earlier product's image stays.
		setImage(bitmap);
	}

	private void setImage(Bitmap image) {
		// This must run before the field is overwritten, because it recycles whatever bitmap image
		// holds; assigning first would recycle the new bitmap.
		recycleImage();

		this.image = image;

		imageView.setImageBitmap(image);
	}

	private void setDefaultImage() {
		recycleImage();

		imageView.setImageResource(R.drawable.default_teaser);
	}

	private void setErrorImage() {
		recycleImage();

		imageView.setImageResource(R.drawable.no_image_teaser);
	}

	private void recycleImage() {
		// Detaching the callback stops the old drawable from calling back into imageView. The
		// decoded bitmap is then recycled and nulled, so a later call never recycles it twice.
		if (imageView != null && imageView.getDrawable() != null) {
			imageView.getDrawable().setCallback(null);
		}

		if (image != null) {
			image.recycle();
			image = null;
		}
	}

	private void setTitle(CharSequence text) {
		if (title != null) {
			title.setText(text);
		}
	}

	private void setText(CharSequence text) {
		if (this.text != null) {
			this.text.setText(text);
		}
	}

	private void setPrice(Double price) {
		if (pointsText != null && price != null) {
			// intValue truncates, so 2999.9 shows as "2999 ". A null price empties the text and
			// hides the label.
			pointsText.setText(price.intValue() + " ");
			pointsLabel.setVisibility(View.VISIBLE);
		}
		else if (pointsText != null) {
			pointsText.setText("");
			pointsLabel.setVisibility(View.GONE);
		}
	}

	public Product getProduct() {
		return product;
	}

}
