/*
 * A row of thumbnail previews, one per multimedia id, that reports which thumbnail was tapped by
 * its position. updateMultimedia creates a thumbnail the first time it sees an id and updates that
 * thumbnail in place afterwards, so it can be called again as downloads finish. The click handler
 * turns the tapped view back into a child index for the listener.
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

public class ShopEntryPreviewImagesView extends LinearLayout implements View.OnClickListener {

    /**
     * Maps each multimedia id to its thumbnail, so repeated updates for one id reuse the same
     * child.
     */
    private HashMap<Integer, View> views = new HashMap<Integer, View>();
    private OnItemSelectedListener onItemSelectedListener;

    public ShopEntryPreviewImagesView(Context context) {
        super(context);
    }

    public ShopEntryPreviewImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void updateMultimedia(Multimedia multimedia) {
        View v = views.get(multimedia.getId());
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.shop_entry_images_preview, this, false);
            v.setOnClickListener(this);
            // Children are appended in the order their ids are first seen, and onClick reports
            // positions in that order.
            addView(v);
            views.put(multimedia.getId(), v);
        }

        ImageView imageView = (ImageView) v.findViewById(R.id.image);
        View progress = v.findViewById(R.id.progress);

        // Unhooks the old drawable from the ImageView before it is replaced.
        if (imageView != null && imageView.getDrawable() != null) {
            imageView.getDrawable().setCallback(null);
        }
        byte[] data = multimedia.getData();
        // A failed download takes priority, then available data; with neither, the spinner shows
        // while the bytes are pending.
        if (multimedia.isDownloadFailed()) {
            progress.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.no_image_preview);
        } else if (data != null) {
            Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
            progress.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(image);
        } else {
            progress.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when no listener is set.
        if (onItemSelectedListener == null) {
            return;
        }

        // The reported position is the child index, so the third distinct id added reports 2.
        for (int i = 0; i < getChildCount(); i++) {
            if (v.equals(getChildAt(i))) {
                onItemSelectedListener.onItemSelected(i);
                return;
            }
        }
    }

    public static interface OnItemSelectedListener {
        public void onItemSelected(int position);
    }
}
