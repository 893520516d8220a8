/*
 * Shows one feed entry in full: its HTML description in a WebView, a teaser image, an optional
 * price line and a validity line. setFeed drives everything. It reads the teaser and the entry's
 * multimedia list from the database, then picks a progress indicator, the decoded image, a default
 * picture or an error picture. The child views are looked up in onFinishInflate, so setFeed only
 * works after inflation from a layout that holds all of those ids. The one decoded bitmap is kept
 * in a field so it can be recycled whenever a new picture replaces it. A tap on the image frame
 * opens the image gallery activity for the entry.
 */
package at.sms.android.apps.mlc.view;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.activity.FeedEntryImagesActivity;
import at.sms.android.apps.mlc.db.dao.Feed2MultimediaDb;
import at.sms.android.apps.mlc.db.dao.MultimediasDb;
import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.db.dto.Multimedia;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.util.ImageUtil;

import java.text.DecimalFormat;

public class FeedEntryDetailView extends LinearLayout implements View.OnClickListener
{
    /**
     * Read once when the class loads, so App.getContext() must already return a context by then; a
     * density of 2.0 gives a 400 by 240 pixel teaser box.
     */
    private static final float DENSITY = App.getContext().getResources().getDisplayMetrics().density;
    private static final int IMAGE_WIDTH = (int) (200 * DENSITY);
    private static final int IMAGE_HEIGHT = (int) (120 * DENSITY);

    private WebView webView;
    private View progress;
    private ImageView imageView;
    private ImageView fullscreen;
    /**
     * Only the bitmap this view decoded itself; recycleImage frees it, while resource drawables
     * set on imageView are never held here.
     */
    private Bitmap image = null;
    private Feed feed;
    private View imageFrame;
    private View priceLayout;
    private TextView priceText;
    private TextView validityText;
    /**
     * Whether the current entry has any linked multimedia; gates both the fullscreen icon and the
     * tap handler.
     */
    private boolean hasMultimedias = false;

    public FeedEntryDetailView(Context context)
    {
        super(context);
    }

    public FeedEntryDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        webView = (WebView) findViewById(R.id.webView);
        progress = findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.image);
        fullscreen = (ImageView) findViewById(R.id.fullscreen);
        imageFrame = findViewById(R.id.imageFrame);
        priceLayout = findViewById(R.id.price_layout);
        priceText = (TextView) findViewById(R.id.price);
        validityText = (TextView) findViewById(R.id.validity);

        // Listeners are attached here rather than in the constructors because imageFrame and
        // webView are null until the layout is inflated.
        init();
    }

    protected void init()
    {
        imageFrame.setOnClickListener(this);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // open links externally, fall back to the web view if no app handles them
                try
                {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(i);
                }
                catch (Exception e)
                {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView not to navigate on its own, so the page only
                // changes if the fallback loadUrl ran.
                return true;
            }
        });
    }

    public void setFeed(Feed feed)
    {
        this.feed = feed;

        if (feed != null)
        {
            // With a null base URL the description is rendered from the HTML string, decoded as
            // UTF-8, rather than fetched.
            webView.loadDataWithBaseURL(null, feed.getDescription(), "text/html", "UTF-8", null);
            setPrice(feed.getPrice());
            setValidity(feed.getValidFrom(), feed.getValidUntil());

            // Only whether the linked list is empty matters here; the images themselves are loaded
            // by the activity opened from onClick.
            hasMultimedias = !Feed2MultimediaDb.getMultimedias(feed.getId()).isEmpty();
            fullscreen.setVisibility(hasMultimedias ? VISIBLE : GONE);

            if (feed.getTeaserImageId() != null && feed.getTeaserImageId() > 0)
            {
                Multimedia multimedia = MultimediasDb.getMultimedia(feed.getTeaserImageId());
                if (multimedia != null)
                {
                    // Three stored states: a failed download shows the error picture, present
                    // bytes are decoded and shown, and a record with no bytes and no failure falls
                    // back to the default teaser.
                    if (multimedia.isDownloadFailed())
                    {
                        progress.setVisibility(GONE);
                        imageView.setVisibility(VISIBLE);
                        setErrorImage();
                    }
                    else if (multimedia.getData() != null)
                    {
                        progress.setVisibility(GONE);
                        imageView.setVisibility(VISIBLE);
                        setMultimedia(multimedia);
                    }
                    else
                    {
                        progress.setVisibility(GONE);
                        imageView.setVisibility(VISIBLE);
                        setDefaultImage();
                    }
                }
                else
                {
                    // No multimedia row exists for the teaser id yet, so the spinner stays up and
                    // setImage(null) releases any earlier bitmap.
                    progress.setVisibility(VISIBLE);
                    imageView.setVisibility(GONE);

                    setImage(null);
                }
            }
            else
            {
                // A null teaser id, or one of zero or below, means the entry has no teaser at all.
                progress.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                setDefaultImage();
            }
        }
    }

    public Feed getFeed()
    {
        return feed;
    }

    protected void setMultimedia(Multimedia multimedia)
    {
        final byte[] image = multimedia.getData();
        Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length);

        // Decoding happens on the calling thread; the result is fitted to the density-scaled 200
        // by 120 dp box before it is shown.
        b = ImageUtil.scaleBitmap(b, IMAGE_WIDTH, IMAGE_HEIGHT);

        setImage(b);
    }

    protected void setImage(Bitmap image)
    {
        // The old bitmap must be released before the field is overwritten, otherwise its reference
        // would be lost without a recycle.
        recycleImage();

        this.image = image;
        imageView.setImageBitmap(image);
    }

    private void setDefaultImage()
    {
        recycleImage();
        imageView.setImageResource(R.drawable.default_teaser);
    }

    private void setErrorImage()
    {
        recycleImage();
        imageView.setImageResource(R.drawable.no_image_detail);
    }

    private void recycleImage()
    {
        if (imageView != null && imageView.getDrawable() != null)
        {
            // Detaching the callback stops the outgoing drawable from holding a reference back to
            // imageView.
            imageView.getDrawable().setCallback(null);
        }

        if (image != null)
        {
            image.recycle();
            image = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        // After setFeed(null) hasMultimedias still tells of the previous entry, so a tap then
        // opens nothing.
        if (v.equals(imageFrame) && hasMultimedias && feed != null)
        {
            Intent i = new Intent(getContext(), FeedEntryImagesActivity.class);
            i.putExtra("feed_id", feed.getId());
            getContext().startActivity(i);
        }
    }

    protected void setPrice(Double price)
    {
        // The label next to the amount is looked up on each call rather than cached in
        // onFinishInflate.
        TextView priceLabel = (TextView) findViewById(R.id.price_text);

        if (price != null)
        {
            if (price > 0)
            {
                // Uses the default locale's symbols: 1234.5 becomes "1,234.50" in an English
                // locale and 0.5 becomes "0.50".
                DecimalFormat format = new DecimalFormat("#,##0.00");
                String text = format.format(price);

                priceText.setText(getResources().getString(R.string.feed_price_value, text));
            }
            else
            {
                // Zero or a negative price is shown as free and hides the label; a null price
                // hides the whole price layout instead.
                priceText.setText(R.string.feed_price_free);
            }

            priceLayout.setVisibility(View.VISIBLE);
            priceLabel.setVisibility(price > 0 ? View.VISIBLE : View.GONE);
        }
        else
        {
            priceLayout.setVisibility(View.GONE);
        }
    }

    protected void setValidity(Long validFrom, Long validUntil)
    {
    	// A bound counts only when it is non-null and above zero, so null or 0 on both sides hides
    	// the line.
    	if ((validFrom != null && validFrom > 0) || (validUntil != null && validUntil > 0)) {
    		String fromText = "";
    		String toText = "";
    		
    		if (validFrom != null && validFrom > 0) {
    			String date = android.text.format.DateFormat.format(getContext().getString(R.string.feed_validity_date_format), validFrom).toString();
    			// When both ends are set the start uses the from string; with only a start it uses
    			// the from-only wording.
    			int fromRes = validUntil != null && validUntil > 0 ? R.string.feed_validity_from : R.string.feed_validity_from_only;
    			
    			fromText += getResources().getString(fromRes, date);
    		}
    		
    		if (validUntil != null && validUntil > 0) {
    			String date = android.text.format.DateFormat.format(getContext().getString(R.string.feed_validity_date_format), validUntil).toString();
    			toText += getResources().getString(R.string.feed_validity_until, date);
    		}
    		
    		// Either part may be empty: with only validUntil set, fromText stays empty and the
    		// first argument is an empty string.
    		validityText.setText(getResources().getString(R.string.feed_validity, fromText, toText));
    		validityText.setVisibility(View.VISIBLE);
    	}
    	else {
    		validityText.setVisibility(View.GONE);
    	}
    }
}
