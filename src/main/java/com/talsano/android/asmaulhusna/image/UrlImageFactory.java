package com.talsano.android.asmaulhusna.image;

import com.a.a.d.a.c_2;
import com.a.a.d.c.b.d;
import com.a.a.i_2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Model loader factory whose fetcher always throws, so a request that uses it is served from cache
 * or fails.
 */
final class UrlImageFactory implements d {

    private static final UrlImageFactory INSTANCE = new UrlImageFactory();

    private UrlImageFactory() {}

    public static d get() {
        return INSTANCE;
    }

    @Override
    public c_2 a(final Object model, int width, int height) {
        // The fetcher's id is the model itself, cast to String, so the model must be a String.
        return new c_2() {

            @Override
            public void a() {}

            @Override
            public Object a(i_2 priority) throws IOException {
                return b(priority);
            }

            @Override
            public void c() {}

            public InputStream b(i_2 priority) throws IOException {
                // Every fetch fails; requests built on this factory can only be served from cache.
                throw new IOException();
            }

            @Override
            public String b() {
                return (String) model;
            }

        };
    }

}
