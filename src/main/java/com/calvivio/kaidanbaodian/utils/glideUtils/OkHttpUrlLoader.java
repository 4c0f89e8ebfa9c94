package com.calvivio.kaidanbaodian.utils.glideUtils;

import android.content.Context;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.b.m;

import java.io.InputStream;

import okhttp3.x;

public class OkHttpUrlLoader implements l<com.bumptech.glide.load.b.d, InputStream> {
    private final x client;

    public OkHttpUrlLoader(x client) {
        this.client = client;
    }

    @Override
    public com.bumptech.glide.load.a.c<InputStream> a(com.bumptech.glide.load.b.d model, int width, int height) {
        return new OkHttpStreamFetcher(client, model);
    }

    public static class OkHttpUrlLoaderFactory implements m<com.bumptech.glide.load.b.d, InputStream> {
        private static volatile x sharedClient;
        private x client;

        public OkHttpUrlLoaderFactory() {
            this(getSharedClient());
        }

        public OkHttpUrlLoaderFactory(x client) {
            this.client = client;
        }

        /**
         * Double-checked locking on a volatile field means OkHttpClientProvider.getClient() runs
         * at most once. Every factory made with the no-argument constructor shares that client.
         */
        private static x getSharedClient() {
            if (sharedClient == null) {
                synchronized (OkHttpUrlLoaderFactory.class) {
                    if (sharedClient == null) {
                        sharedClient = OkHttpClientProvider.getClient();
                    }
                }
            }
            return sharedClient;
        }

        @Override
        public l<com.bumptech.glide.load.b.d, InputStream> a(Context context, com.bumptech.glide.load.b.c multiFactory) {
            // Each loader gets this factory's client instead of building its own.
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void a() {

        }
    }
}
