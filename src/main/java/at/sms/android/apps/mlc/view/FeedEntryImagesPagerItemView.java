/*
 * One page of the entry image gallery: a scrolling view with an image, a progress indicator and a
 * caption for a single Multimedia. setMultimedia picks one of three states from the record: a
 * failure picture, the decoded bytes at full size, or the spinner while the bytes are missing. It
 * keeps the decoded bitmap so the next call can recycle it.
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

public class FeedEntryImagesPagerItemView extends ScrollView
{
    private ImageView imageView;
    private Bitmap image = null;
    private Multimedia multimedia;
    private View progress;
    private TextView description;

    public FeedEntryImagesPagerItemView(Context context)
    {
        super(context);
    }

    public FeedEntryImagesPagerItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        progress = findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.image);
        description = (TextView) findViewById(R.id.description);
    }

    public void setMultimedia(Multimedia multimedia)
    {
        this.multimedia = multimedia;
        // A null record is stored but leaves the caption and picture of the previous one on
        // screen.
        if (multimedia != null)
        {
            description.setText(multimedia.getDescription());

            // Released before any branch, so the previous page's bitmap is freed even when the new
            // state shows a resource or the spinner.
            recycleImage();

            byte[] data = multimedia.getData();

            if (multimedia.isDownloadFailed())
            {
                progress.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(R.drawable.no_image_detail);
            }
            else if (data != null)
            {
                // Unlike the detail and list views, the bytes are not scaled here, so the bitmap
                // has the stored image's full size.
                image = BitmapFactory.decodeByteArray(data, 0, data.length);
                progress.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                imageView.setImageBitmap(image);
            }
            else
            {
                progress.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
            }
        }
    }

    public Multimedia getMultimedia()
    {
        return multimedia;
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
}
