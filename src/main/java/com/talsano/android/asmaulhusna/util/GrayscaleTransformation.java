/*
 * Glide bitmap transformation that returns a grayscale copy of each loaded image. The copy is
 * drawn at the source's own size into a bitmap taken from Glide's pool when one is available, or
 * into a newly created one.
 */
package com.talsano.android.asmaulhusna.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class GrayscaleTransformation implements Transformation<Bitmap> {
    /**
     * Supplies reusable bitmaps for results and receives them back when the returned
     * BitmapResource is recycled.
     */
    private BitmapPool bitmapPool;

    public GrayscaleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public GrayscaleTransformation(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result always matches the source dimensions.
        Bitmap source = resource.get();

        int width = source.getWidth();
        int height = source.getHeight();

        // getConfig can return null for some bitmap formats, so ARGB_8888 serves as the fallback
        // for both the pool lookup and a new bitmap.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = bitmapPool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }

        Canvas canvas = new Canvas(result);
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps each pixel's color to a gray level while the color matrix leaves alpha
        // unchanged.
        cm.setSaturation(0);
        Paint grayPaint = new Paint();
        grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));

        canvas.drawBitmap(source, 0, 0, grayPaint);

        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        // A constant id means every instance shares one cache key, so Glide treats any two of them
        // as the same transformation.
        return "GrayscaleTransformation()";
    }
}
