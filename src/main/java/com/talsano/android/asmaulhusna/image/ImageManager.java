/*
 * Keeps one app-wide source of square background images from Unsplash, sized to the screen's
 * shorter side. On creation it shuffles the image ids from resources and starts a preload for each
 * through UrlImageFactory. A shared listener records every URL that finishes loading and keeps a
 * weak reference to a bitmap. Callers run initialize once, then getInstance().load, which rotates
 * through the ids when online and through already loaded URLs when offline or when the cache is
 * forced.
 */
package com.talsano.android.asmaulhusna.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.settings.AppPreferences;
import com.talsano.android.lib.app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ImageManager {

    /**
     * Set once by initialize; getInstance throws until then.
     */
    private static ImageManager instance;

    private static final StreamModelLoader<String> modelLoader = UrlImageFactory.get();

    private final Context appContext;
    private final List<String> imageIds;
    private final int imageCount;
    private final int imageSize;

    /**
     * URLs known to have loaded, kept free of duplicates; it starts with the saved last image URL
     * if there is one, and it serves as the offline rotation.
     */
    private final List<String> loadedUrls = new ArrayList<>();

    /**
     * Grows by one on every nextUrl call and is shared by both rotations, so switching between
     * online and offline continues from the same count.
     */
    private int requestIndex = 0;

    /**
     * Weak, so the held bitmap can still be freed; it is replaced when it is unset, has been
     * cleared, or when replaceLastBitmap is set.
     */
    private WeakReference<Bitmap> lastBitmap;
    private boolean replaceLastBitmap;

    private final RequestListener<String, Bitmap> requestListener = new RequestListener<String, Bitmap>() {

        @Override
        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFromMemoryCache) {
            Timber.v("Glide onException %s: %b", model, isFromMemoryCache);
            // Returning false lets Glide run its normal error handling on the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // The contains check keeps duplicates out; it scans the whole list each time.
            if (!loadedUrls.contains(model)) loadedUrls.add(model);

            Timber.v("Glide onResourceReady %s: %b", model, isFirstResource);

            if (lastBitmap == null || lastBitmap.get() == null || replaceLastBitmap) {
                lastBitmap = new WeakReference<>(resource);
                replaceLastBitmap = false;
            }

            // Returning false lets Glide deliver the bitmap to the target as usual.
            return false;
        }
    };

    private ImageManager(Context context) {
        appContext = context.getApplicationContext();

        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        // Shorter side, so a 1080x1920 screen requests 1080x1080 images.
        imageSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Arrays.asList gives a fixed-size list, but shuffle still works because it only swaps
        // elements.
        imageIds = Arrays.asList(appContext.getResources().getStringArray(R.array.unsplash_image_id));
        imageCount = imageIds.size();

        Collections.shuffle(imageIds);

        String lastImageUrl = AppPreferences.getInstance(appContext).getLastImageUrl();
        // Seeds the offline rotation with the image saved in preferences, so something can be
        // shown without network before any load completes.
        if (!TextUtils.isEmpty(lastImageUrl)) loadedUrls.add(lastImageUrl);

        // Preload every image into the disk cache
        for (String id : imageIds) {
            // Each preload uses UrlImageFactory as its loader and shares requestListener, so every
            // success adds its URL to loadedUrls.
            Glide.with(appContext).using(modelLoader)
                    .load(buildUrl(id))
                    .asBitmap()
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(requestListener)
                    .preload();
        }
    }

    public static void initialize(Context context) {
        // A second call throws, so the constructor's preloads start once per process.
        if (instance != null) throw new RuntimeException("Bim is already initialized");
        instance = new ImageManager(context);
    }

    public static synchronized ImageManager getInstance() {
        if (instance == null) throw new RuntimeException("Bim not initialized");
        return instance;
    }

    public void load(RequestManager requestManager, Target<Bitmap> target, boolean forceCache) {
        // Each call consumes one URL from the rotation.
        buildRequest(requestManager, forceCache).into(target);
    }

    private BitmapRequestBuilder<String, Bitmap> buildRequest(RequestManager requestManager, boolean forceCache) {
        BitmapRequestBuilder<String, Bitmap> builder = requestManager
                .load(nextUrl(forceCache))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(requestListener);

        if (forceCache) {
            builder.animate(android.R.anim.fade_in);
        }

        return builder;
    }

    private String nextUrl(boolean forceCache) {
        String url;
        // && binds tighter than ||, so the id URL is used when the cache is not forced and the
        // network is up, or whenever nothing has loaded yet; forceCache with an empty list still
        // uses the network URL.
        if (!forceCache && AppUtils.isNetworkAvailable(appContext, false) || loadedUrls.isEmpty()) {
            // With 10 ids and a requestIndex of 13 this picks index 3.
            int index = requestIndex % imageCount;
            url = buildUrl(imageIds.get(index));
        } else {
            // loadedUrls may have grown since the last call, so the same requestIndex can map to a
            // different entry.
            int index = requestIndex % loadedUrls.size();
            url = loadedUrls.get(index);
        }

        requestIndex ++;

        return url;
    }

    private String buildUrl(String id) {
        // Locale.US keeps the digits ASCII whatever the device locale, so the URL string stays
        // stable across devices.
        return String.format(Locale.US, "https://source.unsplash.com/%s/%dx%d", id, imageSize, imageSize);
    }

}
