/*
 * One page of the product image gallery: a scrollable image with its description. The page shows
 * an error image, the decoded picture or a spinner, depending on the multimedia's download state.
 * Child views are bound in onFinishInflate, which must run before setMultimedia.
 */
package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import at.sms.android.apps.mlc.db.dto.Multimedia;
import at.sms.android.apps.mlc.library.R;

public class ShopEntryImagesPagerItemView extends ScrollView {

    private ImageView imageView;
    private View progress;
    private Bitmap image = null;
    private TextView description;

    private Multimedia multimedia;

    public ShopEntryImagesPagerItemView(Context context) {
        super(context);
    }

    public ShopEntryImagesPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progress = findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.image);
        description = (TextView) findViewById(R.id.description);
    }

    /**
     * The multimedia is stored even when null, but a null value leaves the page unchanged.
     */
    public void setMultimedia(Multimedia multimedia) {
        this.multimedia = multimedia;
        if (multimedia != null) {
            description.setText(multimedia.getDescription());
            // Releases the previous bitmap before a new one is decoded, so the page never holds
            // more than one.
            recycleImage();
            byte[] data = multimedia.getData();
            // A failed download is checked first, so it shows the error image even when data is
            // present.
            if (multimedia.isDownloadFailed()){
                progress.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.no_image_detail);
            } else if (data != null) {
                // Decoded without scaling and kept in image, so the next call can recycle it.
                image = BitmapFactory.decodeByteArray(data, 0, data.length);
                progress.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(image);
            } else {
                progress.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
        }
    }

    public Multimedia getMultimedia() {
        return multimedia;
    }

    private void recycleImage() {
        if (imageView != null && imageView.getDrawable() != null) {
            imageView.getDrawable().setCallback(null);
        }
        if (image != null) {
            image.recycle();
            image = null;
        }
    }

}
