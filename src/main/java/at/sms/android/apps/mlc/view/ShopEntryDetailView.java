/*
 * Shows a shop product: its HTML description in a WebView, its price in points against the user's
 * credit, and a teaser image. setProduct fills the views that onFinishInflate bound, and the
 * button path also needs setContext to have supplied an Activity. A tap on the button either asks
 * that activity to show a dialog or sends a logged-out user to MainActivity to log in. A tap on
 * the image opens the product's image gallery when it has one. The view holds at most one decoded
 * bitmap and recycles it before the next is set.
 */
package at.sms.android.apps.mlc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.activity.ShopEntryImagesActivity;
import at.sms.android.apps.mlc.db.dao.MultimediasDb;
import at.sms.android.apps.mlc.db.dao.Product2MultimediaDb;
import at.sms.android.apps.mlc.db.dto.Multimedia;
import at.sms.android.apps.mlc.db.dto.Product;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.util.ImageUtil;

public class ShopEntryDetailView extends RelativeLayout implements View.OnClickListener {

    /**
     * Read once when the class loads, from the application context, so every instance shares one
     * density.
     */
    private static final float DENSITY = App.getContext().getResources().getDisplayMetrics().density;
    /**
     * The teaser bounds in pixels: at density 2.0 they are 400 by 240.
     */
    private static final int IMAGE_WIDTH = (int) (200 * DENSITY);
    private static final int IMAGE_HEIGHT = (int) (120 * DENSITY);

    private WebView webView;
    private View progress;
    private Bitmap image = null;
    private TextView pointsText;
    private TextView pointsLabel;
    private TextView credit;
    private View creditContainer;
    private ImageView imageView;
    private View imageFrame;

    private Product product;
    private View button;

    private boolean hasMultimedias = false;
    private Context context;

    public ShopEntryDetailView(Context context) {
        super(context);
    }

    public ShopEntryDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        webView = (WebView) findViewById(R.id.webView);
        progress = findViewById(R.id.progress);
        creditContainer = findViewById(R.id.creditContainer);
        imageView = (ImageView) findViewById(R.id.image);
        imageFrame = findViewById(R.id.imageFrame);
        pointsText = (TextView) findViewById(R.id.points);
        credit = (TextView) findViewById(R.id.credit);
        button = findViewById(R.id.button);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              requestPoints();
            }
        });
        // Runs after the child views are bound, because init uses imageFrame and webView.
        init();
    }

    /**
     * Uses the context passed to setContext, not getContext, and casts it to Activity. With a
     * profile and a price, dialog 1 shows when the price exceeds the credits (price 150 against
     * 100 credits), otherwise dialog 0. A null price does nothing.
     */
    private void requestPoints() {
        if (App.getProfile() != null) {
            if (product.getPrice() != null) {
                if (product.getPrice() > App.getProfile().getCredits()) {
                    ((Activity) context).showDialog(1);
                } else {

                    ((Activity) context).showDialog(0);


                }
            }
        } else {
            // Without a profile, MainActivity is opened with login forced and then shows the card
            // section. SINGLE_TOP reuses an instance already on top.
            Intent i = new Intent(context, MainActivity.class);
            i.putExtra(MainActivity.INTENT_EXTRA_LOGIN_FORCED, true);
            i.putExtra(MainActivity.INTENT_EXTRA_OPEN_FRAGMENT_ID, MainActivity.NavigationItem.CARD.getId());
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((Activity) context).startActivityForResult(i, 0);
        }

    }

    protected void init() {
        imageFrame.setOnClickListener(this);
        // Links tapped in the description are handed out of the WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link goes to an external viewer. If starting one throws, for example
                // because no app handles the URL, the WebView loads the link itself. Returning
                // true stops the WebView from loading it a second time.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(i);
                } catch (Exception e) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

    }

    /**
     * A null product is ignored, and the previous content stays in place.
     */
    public void setProduct(Product product) {
        if (product != null) {
            this.product = product;
            // With a null base URL, relative links in the description are not resolved against any
            // site.
            webView.loadDataWithBaseURL(null, product.getDescription(), "text/html", "UTF-8", null);
            setPrice(product.getPrice());
            // Decides whether a tap on the image opens the gallery.
            hasMultimedias = !Product2MultimediaDb.getMultimedias(product.getId()).isEmpty();
            // A missing or non-positive teaser id shows the default teaser.
            if (product.getTeaserImageId() != null && product.getTeaserImageId() > 0) {
                Multimedia multimedia = MultimediasDb.getMultimedia(product.getTeaserImageId());
                if (multimedia != null) {
                    // A failed download takes priority over any data and shows the error image.
                    if (multimedia.isDownloadFailed()) {
                        progress.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        setErrorImage();
                    } else if (multimedia.getData() != null) {
                        progress.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        setMultimedia(multimedia);
                    } else {
                        progress.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        setDefaultImage();
                    }
                } else {
                    // A teaser id with no stored record yet shows the spinner, and setImage(null)
                    // drops any earlier bitmap.
                    progress.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    setImage(null);
                }
            } else {
                progress.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                setDefaultImage();
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Decodes the stored bytes and passes the bitmap through ImageUtil.scaleBitmap with the
     * density-based bounds before showing it.
     */
    protected void setMultimedia(Multimedia multimedia) {
        byte[] image = multimedia.getData();
        Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length);
        b = ImageUtil.scaleBitmap(b, IMAGE_WIDTH, IMAGE_HEIGHT);
        setImage(b);
    }

    /**
     * Recycles the previous bitmap first, then takes ownership of the new one, which may be null.
     */
    protected void setImage(Bitmap image) {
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
        imageView.setImageResource(R.drawable.no_image_detail);
    }

    /**
     * Detaching the drawable's callback unhooks the drawable from the ImageView. Only a bitmap
     * this view decoded itself is recycled; resource images are left alone.
     */
    private void recycleImage() {
        if (imageView != null && imageView.getDrawable() != null) {
            imageView.getDrawable().setCallback(null);
        }
        if (image != null) {
            image.recycle();
            image = null;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the image does nothing when the product has no multimedia. Otherwise the
        // gallery receives the product id under "product_id".
        if (v.equals(imageFrame) && hasMultimedias) {
            Intent i = new Intent(getContext(), ShopEntryImagesActivity.class);
            i.putExtra("product_id", product.getId());
            getContext().startActivity(i);
        }
    }

    /**
     * Points are truncated, not rounded, so a price of 99.9 shows 99. A logged-in user sees their
     * own credits, and without a profile the available points read 0. A null price hides the
     * credit area.
     */
    protected void setPrice(Double price) {
        if ((price != null) && (App.getProfile() != null)) {
            int points = App.getProfile().getCredits();
            pointsText.setText(price.intValue() + " " + getResources().getString(R.string.price_shop_points_text));
            creditContainer.setVisibility(View.VISIBLE);
            credit.setVisibility(View.VISIBLE);
            credit.setText(String.format(getResources().getString(R.string.points_available), points));
        } else if (price != null) {
            creditContainer.setVisibility(View.VISIBLE);
            pointsText.setText(price.intValue() + " " + getResources().getString(R.string.price_shop_points_text));
            credit.setText(String.format(getResources().getString(R.string.points_available), 0));
        } else {
            creditContainer.setVisibility(View.GONE);
        }
    }
}
