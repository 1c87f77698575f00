/*
 * Glide transformation that draws the source bitmap onto a bitmap of the same size and config
 * through a SRC_ATOP colour filter. The target bitmap comes from the bitmap pool when one fits and
 * is allocated otherwise, and the result is handed back tied to that pool.
 */
package com.talsano.android.asmaulhusna.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Tints the image with one colour (SRC_ATOP keeps the image's alpha), e.g. -1 paints the opaque
 * parts white.
 */
public class ColorFilterTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;
    private int color;

    public ColorFilterTransformation(Context context, int color) {
        this(Glide.get(context).getBitmapPool(), color);
    }

    public ColorFilterTransformation(BitmapPool bitmapPool, int color) {
        this.bitmapPool = bitmapPool;
        this.color = color;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int width = source.getWidth();
        int height = source.getHeight();

        // getConfig can be null for some bitmaps; ARGB_8888 is used then, so the pool lookup and
        // the allocation both get a real config.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        // The pool gives null when it holds no bitmap of this size and config, so the check below
        // creates a new one.
        Bitmap result = bitmapPool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);

        // Wrapping the result with the pool lets Glide put it back into that pool once it is
        // released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        // The colour is part of the id, so differently tinted copies are cached apart
        return "ColorFilterTransformation(color=" + color + ")";
    }
}
