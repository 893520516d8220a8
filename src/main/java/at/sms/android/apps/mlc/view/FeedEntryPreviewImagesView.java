/*
 * A row of thumbnail cells, one per Multimedia id, that reports taps as a position.
 * updateMultimedia inflates and appends a cell the first time an id is seen and refreshes that
 * same cell on later calls, so the cells keep the order in which their ids first arrived. onClick
 * turns the tapped cell back into its child index and passes it to the listener.
 */
package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.sms.android.apps.mlc.db.dto.Multimedia;
import at.sms.android.apps.mlc.library.R;

import java.util.HashMap;

public class FeedEntryPreviewImagesView extends LinearLayout implements View.OnClickListener
{
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener
    {
        public void onItemSelected(int position);
    }

    /**
     * Maps a multimedia id to its inflated cell; the key set and the child list grow together and
     * nothing here clears them.
     */
    private HashMap<Integer, View> views;

    public FeedEntryPreviewImagesView(Context context)
    {
        super(context);
        views = new HashMap<Integer, View>();
    }

    public FeedEntryPreviewImagesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        views = new HashMap<Integer, View>();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener)
    {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void updateMultimedia(Multimedia multimedia)
    {
        // Repeated calls with the same id, for example once while downloading and again when the
        // bytes arrive, update one cell instead of adding a second.
        View v = views.get(multimedia.getId());
        if (v == null)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false, so the layout parameters come from this view but addView
            // below decides where the cell goes.
            v = inflater.inflate(R.layout.feed_entry_images_preview, this, false);
            v.setOnClickListener(this);

            addView(v);
            views.put(multimedia.getId(), v);
        }

        ImageView imageView = (ImageView) v.findViewById(R.id.image);
        View progress = v.findViewById(R.id.progress);

        if (imageView != null && imageView.getDrawable() != null)
        {
            imageView.getDrawable().setCallback(null);
        }

        final byte[] data = multimedia.getData();

        // Same three states as the other image views, using the small preview error picture; the
        // multimedia itself must be non-null because its id was already read.
        if (multimedia.isDownloadFailed())
        {
            progress.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(R.drawable.no_image_preview);
        }
        else if (data != null)
        {
            Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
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

    @Override
    public void onClick(View v)
    {
        if (onItemSelectedListener != null)
        {
            // The position is the index among all children, so it matches the order of the first
            // updateMultimedia calls only while no other children are added; a tap on a view that
            // is not a child reports nothing.
            for (int i = 0; i < getChildCount(); i++)
            {
                if (v.equals(getChildAt(i)))
                {
                    onItemSelectedListener.onItemSelected(i);
                    break;
                }
            }
        }
    }
}
