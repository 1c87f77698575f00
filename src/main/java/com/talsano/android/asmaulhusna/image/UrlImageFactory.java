/*
 * Supplies a Glide StreamModelLoader for URL strings whose fetcher never reads any data: loadData
 * always throws IOException, while getId returns the URL, which Glide uses as the key for its
 * caches. get hands out one shared instance, because the loader keeps no state and each fetcher
 * holds only its model.
 */
package com.talsano.android.asmaulhusna.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.IOException;
import java.io.InputStream;

final class UrlImageFactory implements StreamModelLoader<String> {

    private static final UrlImageFactory INSTANCE = new UrlImageFactory();

    private UrlImageFactory() {}

    public static StreamModelLoader<String> get() {
        return INSTANCE;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
        // The fetcher's id is the model itself.
        return new DataFetcher<InputStream>() {

            @Override
            public void cleanup() {}

            @Override
            public InputStream loadData(Priority priority) throws IOException {
                return failFetch(priority);
            }

            @Override
            public void cancel() {}

            public InputStream failFetch(Priority priority) throws IOException {
                throw new IOException();
            }

            @Override
            public String getId() {
                return model;
            }

        };
    }

}
