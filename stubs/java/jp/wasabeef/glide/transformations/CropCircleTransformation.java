package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Stand-in for glide-transformations' {@code CropCircleTransformation} (its Glide 3 line is served
 * by no registry): crops the centre square of the image and makes everything outside the inscribed
 * circle transparent, with a one-pixel soft edge.
 */
public class CropCircleTransformation extends BitmapTransformation {

    public CropCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - size) / 2;
        int top = (source.getHeight() - size) / 2;
        int[] pixels = new int[size * size];
        source.getPixels(pixels, 0, size, left, top, size, size);

        float radius = size / 2f;
        for (int y = 0; y < size; y++) {
            float dy = y + 0.5f - radius;
            for (int x = 0; x < size; x++) {
                float dx = x + 0.5f - radius;
                float coverage = radius - (float) Math.sqrt(dx * dx + dy * dy) + 0.5f;
                int i = y * size + x;
                pixels[i] = Pixels.scaleAlpha(pixels[i], coverage);
            }
        }
        return Pixels.toBitmap(pool, pixels, size, size);
    }

    @Override
    public String getId() {
        return "CropCircleTransformation()";
    }
}
