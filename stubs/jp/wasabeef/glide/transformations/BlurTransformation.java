// Stand-in for jp.wasabeef:glide-transformations' BlurTransformation (the served versions do not
// fit Glide 3.7 with a (Context, int) constructor and need RenderScript): a Glide 3 bitmap
// transformation that blurs in plain Java.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs the image with a box blur of the given radius (clamped to 1..25), one horizontal and one
 * vertical pass; pixels past the edges repeat the edge pixel. The result keeps the source size.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int MAX_RADIUS = 25;

    private final int mRadius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        mRadius = Math.max(1, Math.min(MAX_RADIUS, radius));
    }

    /**
     * A box blur, unlike the library's RenderScript blur, so the look differs slightly; outWidth
     * and outHeight are ignored.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        int[] pixels = new int[width * height];
        int[] tmp = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            blurLine(pixels, tmp, y * width, 1, width, mRadius);
        }
        for (int x = 0; x < width; x++) {
            blurLine(tmp, pixels, x, width, height, mRadius);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Averages each of len pixels (src[start + i * step]) over a sliding window of 2r+1 pixels. */
    private static void blurLine(int[] src, int[] dst, int start, int step, int len, int r) {
        int size = 2 * r + 1;
        int a = 0, red = 0, g = 0, b = 0;
        for (int i = -r; i <= r; i++) {
            int p = src[start + clamp(i, len) * step];
            a += p >>> 24;
            red += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
        }
        for (int i = 0; i < len; i++) {
            dst[start + i * step] = ((a / size) << 24) | ((red / size) << 16) | ((g / size) << 8) | (b / size);
            int out = src[start + clamp(i - r, len) * step];
            int in = src[start + clamp(i + r + 1, len) * step];
            a += (in >>> 24) - (out >>> 24);
            red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            b += (in & 0xff) - (out & 0xff);
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + mRadius + ")";
    }
}
