package jp.wasabeef.glide.transformations;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Part of the stand-in for glide-transformations (its Glide 3 line is served by no registry): pixel
 * helpers shared by the transformations.
 */
final class Pixels {

    private Pixels() {
    }

    /** Multiplies the pixel's alpha by {@code coverage}, clamped to 0..1. */
    static int scaleAlpha(int color, float coverage) {
        if (coverage >= 1f) {
            return color;
        }
        if (coverage <= 0f) {
            return 0;
        }
        int alpha = Math.round((color >>> 24) * coverage);
        return (alpha << 24) | (color & 0x00ffffff);
    }

    /** An ARGB_8888 bitmap of the given size, reused from the pool when it has one, holding pixels. */
    static Bitmap toBitmap(BitmapPool pool, int[] pixels, int width, int height) {
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setHasAlpha(true);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
