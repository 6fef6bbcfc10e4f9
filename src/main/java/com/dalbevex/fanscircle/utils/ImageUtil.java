/*
 * Produces bitmaps for display: a memory-bounded thumbnail decoded from a content uri, and a
 * bitmap rendered from any drawable. getThumbnail reads the stream twice, first for the size only,
 * then for pixels at a power-of-two sample size, and finally scales down to the exact bound.
 */
package com.dalbevex.fanscircle.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers.
 */
public class ImageUtil {

    /**
     * Decodes the image at uri so that its longer side is at most maxSide pixels, keeping its
     * aspect ratio. The image is subsampled while decoding and then scaled to the exact size.
     *
     * @throws IOException when the uri cannot be read or holds no decodable image
     */
    public static Bitmap getThumbnail(Context context, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled in.
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        // A failed bounds decode leaves width or height non-positive, which is caught before the
        // sample-size loop.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("No image in " + uri);
        }

        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // Picks the largest power of two that still keeps the longer side at or above maxSide.
        // Example: 4000 px with maxSide 500 passes at 2000, 1000 and 500, then stops since 4000/16
        // = 250, so sample is 8.
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Subsampling can leave the image up to twice too large: 4000x3000 with maxSide 700 gets
        // sample 4, decodes to 1000x750 and scales by 0.7 to 700x525.
        if (Math.max(w, h) > maxSide) {
            float scale = (float) maxSide / Math.max(w, h);
            int sw = Math.max(1, Math.round(w * scale));
            int sh = Math.max(1, Math.round(h * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
            // createScaledBitmap may hand back the same object, which must not be recycled since
            // it is returned.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * A bitmap of the drawable: the drawable's own bitmap when it is a BitmapDrawable, otherwise
     * the drawable drawn at its intrinsic size (1x1 when it has none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned as is, shared with the drawable rather than
        // copied.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are saved and restored so drawing here does not move the drawable where it is
        // already displayed.
        android.graphics.Rect old = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }
}
