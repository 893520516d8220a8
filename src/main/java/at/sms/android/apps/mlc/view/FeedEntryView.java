/*
 * One row of the feed list, showing a Feed's teaser thumbnail, title, short text, price, type
 * badge and favourite star. setFeed styles the row by feed type, fills the texts and marks unread
 * entries with a different background. It resolves the teaser image through the same failed,
 * present, missing and absent states as the detail view, but scaled to a small thumbnail. Tapping
 * the star flips the favourite flag, saves the feed and notifies the RemoveFavoriteDelegate, which
 * in favourites-only mode is also asked to drop the entry. Child views exist only after
 * onFinishInflate, and setFeed needs a non-null feed.
 */
package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dao.FeedsDb;
import at.sms.android.apps.mlc.db.dao.MultimediasDb;
import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.db.dto.Multimedia;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.util.ImageUtil;

import java.text.DecimalFormat;

public class FeedEntryView extends RelativeLayout implements FeedAdapterView
{
    /**
     * Evaluated at class load, so App.getContext() must be ready; at density 1.5 the thumbnail box
     * is 132 by 111 pixels.
     */
    private static final float DENSITY = App.getContext().getResources().getDisplayMetrics().density;

    private static final int IMAGE_WIDTH = (int) (88 * DENSITY);
    private static final int IMAGE_HEIGHT = (int) (74 * DENSITY);

    private View layerFg;
    private TextView title;
    private TextView text;
    private TextView description;
    private ImageView imageView;
    private View imageFrame;
    private View layer;
    private View progress;
    /**
     * Holds only the bitmap decoded by setMultimedia so recycleImage can free it; resource
     * pictures are not stored here.
     */
    private Bitmap image = null;
    private RemoveFavoriteDelegate delegate;
    private ImageView favoriteButton;
    private Feed feed;
    /**
     * Set through setShowsFavoritesOnly; when true, unstarring asks the delegate to remove this
     * entry.
     */
    private boolean showsFavoritesOnly;
    private TextView priceText;
    private Animation animation;

    /**
     * Callback for favourite changes made from the star: removeFavorite runs only in
     * favourites-only mode when the feed was unstarred, and putFavoriteFeed runs after every
     * toggle once the feed is saved.
     */
    public interface RemoveFavoriteDelegate
    {
        public void removeFavorite(Feed feed);

        public void putFavoriteFeed(Feed feed);
    }

    public FeedEntryView(Context context)
    {
        super(context);

    }

    public FeedEntryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setDelegate(RemoveFavoriteDelegate delegate)
    {
        this.delegate = delegate;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        layer = findViewById(R.id.layer);
        layerFg = findViewById(R.id.layerFg);
        progress = findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        text = (TextView) findViewById(R.id.text);
        priceText = (TextView) findViewById(R.id.price);
        favoriteButton = (ImageView) findViewById(R.id.favorite);
        imageFrame = findViewById(R.id.image_frame);
        description = (TextView) findViewById(R.id.description);

        // Loaded once per row and reused for every star tap.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.favourite);

        favoriteButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (feed != null)
                {
                    // The timestamp is refreshed on both starring and unstarring, before the flag
                    // flips.
                    feed.setFavoriteTimestamp(System.currentTimeMillis());
                    feed.setFavorite(!feed.getFavorite());

                    if (feed.getFavorite())
                    {
                        // Only the change to favourite is animated; unstarring just swaps the
                        // icon.
                        favoriteButton.startAnimation(animation);
                    }

                    favoriteButton.setImageDrawable(getResources().getDrawable(
                            feed.getFavorite() ? R.drawable.favorits_star_selected : R.drawable.favorits_star));

                    // Removal is requested before the database write, so the delegate sees the
                    // feed already unstarred in memory but not yet saved.
                    if (showsFavoritesOnly && delegate != null && !feed.getFavorite())
                    {
                        delegate.removeFavorite(feed);
                    }

                    // Saves the whole feed, flag and timestamp together, on every tap of the star.
                    FeedsDb.updateFeed(feed);

                    if (delegate != null)
                    {
                        delegate.putFavoriteFeed(feed);
                    }
                }
            }
        });
    }

    @Override
    public void setFeed(Feed feed)
    {
        this.feed = feed;

        // Padding is resolved in pixels from a dimension, so the type badge gets the same
        // horizontal inset for every type.
        int padding = getResources().getDimensionPixelSize(R.dimen.paddingVerySmall);

        // Only news, offer and info are styled; for any other type the border, badge, price colour
        // and layer keep whatever an earlier setFeed left on this view.
        if (feed.getType() == Feed.TYPE_NEWS)
        {
            imageFrame.setBackgroundResource(R.drawable.feed_border_news);

            description.setBackgroundResource(R.drawable.feed_description_news_background);
            description.setPadding(padding, 0, padding, 0);

            description.setText(getResources().getString(R.string.feeds_news));
            priceText.setTextColor(getResources().getColor(R.color.price_color));
            layer.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer_news));
        }
        else if (feed.getType() == Feed.TYPE_OFFER)
        {
            imageFrame.setBackgroundResource(R.drawable.feed_border_offer);

            description.setBackgroundResource(R.drawable.feed_description_offer_background);
            description.setPadding(padding, 0, padding, 0);

            description.setText(getResources().getString(R.string.feeds_offer));
            priceText.setTextColor(getResources().getColor(R.color.price_offer_color));
            layer.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer_offer));
        }
        else if (feed.getType() == Feed.TYPE_INFO)
        {
            imageFrame.setBackgroundResource(R.drawable.feed_border_info);

            description.setBackgroundResource(R.drawable.feed_description_info_background);
            description.setPadding(padding, 0, padding, 0);

            description.setText(getResources().getString(R.string.feeds_info));
            priceText.setTextColor(getResources().getColor(R.color.price_info_color));
            layer.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer_info));
        }

        setTitle(feed.getHeader());
        setText(feed.getDescriptionShort());
        setPrice(feed.getPrice());
        // Unread entries get feed_entry_bg, read ones feed_entry_read_bg.
        setNew(!feed.getRead());

        // Same teaser resolution as the detail view: an id that is null or at most zero shows the
        // default teaser, a missing row shows the spinner, and a stored row shows the error
        // picture, the decoded bytes or the default picture.
        if (feed.getTeaserImageId() != null && feed.getTeaserImageId() > 0)
        {
            Multimedia multimedia = MultimediasDb.getMultimedia(feed.getTeaserImageId());
            if (multimedia != null)
            {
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
                progress.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);

                setImage(null);
            }
        }
        else
        {
            progress.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            setDefaultImage();
        }

        // The star icon is reset on every bind, so it always reflects this feed's flag rather than
        // the last one shown.
        if (feed.getFavorite())
        {
            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.favorits_star_selected));
        }
        else
        {
            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.favorits_star));
        }
    }

    @Override
    public void setShowsFavoritesOnly(boolean showsFavoritesOnly)
    {
        this.showsFavoritesOnly = showsFavoritesOnly;
    }

    public boolean showsFavoritesOnly()
    {
        return showsFavoritesOnly;
    }

    public Feed getFeed()
    {
        return feed;
    }

    private void setMultimedia(Multimedia multimedia)
    {
        final byte[] image = multimedia.getData();
        Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length);

        b = ImageUtil.scaleBitmap(b, IMAGE_WIDTH, IMAGE_HEIGHT);

        setImage(b);
    }

    public void setNew(boolean isNew)
    {
        setBackgroundResource(isNew ? R.drawable.feed_entry_bg : R.drawable.feed_entry_read_bg);
    }

    private void setImage(Bitmap image)
    {
        // Freeing the previous bitmap first keeps at most one decoded thumbnail alive per row.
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
        imageView.setImageResource(R.drawable.no_image_teaser);
    }

    private void recycleImage()
    {
        if (imageView != null && imageView.getDrawable() != null)
        {
            imageView.getDrawable().setCallback(null);
        }

        if (image != null)
        {
            image.recycle();
            image = null;
        }
    }

    /**
     * The null checks let these setters do nothing if the layout lacks a title or text view.
     */
    private void setTitle(CharSequence text)
    {
        if (title != null)
        {
            title.setText(text);
        }
    }

    private void setText(CharSequence text)
    {
        if (this.text != null)
        {
            this.text.setText(text);
        }
    }

    private void setPrice(Double price)
    {

        TextView priceLabel = (TextView) findViewById(R.id.price_text);

        if (price != null)
        {
            if (price > 0)
            {
                DecimalFormat format = new DecimalFormat("#,##0.00");
                String text = format.format(price);
                // A trailing space is appended, so 12.5 reaches the string resource as "12.50 ".
                text += " ";

                priceText.setText(getResources().getString(R.string.feed_price_value, text));
            }
            else
            {
                // Zero or a negative price shows the free text and hides the label.
                priceText.setText(R.string.feed_price_free);
            }

            priceText.setVisibility(View.VISIBLE);
            priceLabel.setVisibility(price > 0 ? View.VISIBLE : View.GONE);
        }
        else
        {
            // Unlike the detail view there is no price layout here, so both text views are hidden
            // one by one.
            priceLabel.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
        }
    }
}
