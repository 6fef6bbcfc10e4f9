package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Stand-in for glide-transformations' {@code RoundedCornersTransformation} (its Glide 3 line is
 * served by no registry): keeps the image's size, leaves a transparent band {@code margin} pixels
 * wide on every side, and rounds the four corners of the rest with {@code radius} pixels.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private final int radius;
    private final int margin;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        super(context);
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        // The rounded rectangle inside the margin, and its corner radius (at most half a side).
        float left = margin;
        float top = margin;
        float right = width - margin;
        float bottom = height - margin;
        float r = Math.max(0f, Math.min(radius, Math.min(right - left, bottom - top) / 2f));

        for (int y = 0; y < height; y++) {
            float py = y + 0.5f;
            for (int x = 0; x < width; x++) {
                float px = x + 0.5f;
                int i = y * width + x;
                if (px < left || px > right || py < top || py > bottom) {
                    pixels[i] = 0;
                    continue;
                }
                // Distance from the nearest corner's centre, when the pixel lies in a corner box.
                float cx = px < left + r ? left + r : (px > right - r ? right - r : px);
                float cy = py < top + r ? top + r : (py > bottom - r ? bottom - r : py);
                if (cx != px && cy != py) {
                    float dx = px - cx;
                    float dy = py - cy;
                    float coverage = r - (float) Math.sqrt(dx * dx + dy * dy) + 0.5f;
                    pixels[i] = Pixels.scaleAlpha(pixels[i], coverage);
                }
            }
        }
        return Pixels.toBitmap(pool, pixels, width, height);
    }

    @Override
    public String getId() {
        // The library's id also names the diameter and the corner type.
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ")";
    }
}
