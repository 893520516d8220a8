/*
 * Resizes bitmaps for display while keeping their proportions.
 */
package at.sms.android.apps.mlc.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class ImageUtil {

    /**
     * Scales the bitmap to fit into width x height, keeping its aspect ratio. null stays null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        // The smaller ratio wins. For example, a 400x200 bitmap into 100x100 gives min(0.25, 0.5)
        // = 0.25 and a 100x50 result. A target larger than the bitmap scales it up.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // At least 1 pixel, because rounding a very thin side can give 0, and createScaledBitmap
        // rejects a size of 0.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

}
