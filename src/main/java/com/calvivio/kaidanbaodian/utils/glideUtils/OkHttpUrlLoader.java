/*
 * Connects OkHttp to Glide's loading of GlideUrl models. The factory is registered with Glide,
 * build() makes a loader around the factory's client, and each getResourceFetcher() call makes a
 * new OkHttpStreamFetcher for that URL. The no-argument factory uses one client per process, which
 * it takes lazily from OkHttpClientProvider and shares with every other factory built that way.
 */
package com.calvivio.kaidanbaodian.utils.glideUtils;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(com.bumptech.glide.load.model.GlideUrl model, int width, int height) {
        // width and height play no part, so every size requested for one URL fetches the same
        // bytes.
        return new OkHttpStreamFetcher(client, model);
    }

    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<com.bumptech.glide.load.model.GlideUrl, InputStream> {
        /**
         * volatile lets the double-checked locking in getSharedClient() hand a fully built client
         * to other threads.
         */
        private static volatile OkHttpClient sharedClient;
        private OkHttpClient client;

        public OkHttpUrlLoaderFactory() {
            this(getSharedClient());
        }

        public OkHttpUrlLoaderFactory(OkHttpClient client) {
            this.client = client;
        }

        private static OkHttpClient getSharedClient() {
            // The outer check skips the lock once the client is set, and the inner check stops two
            // threads that both saw null from asking the provider twice.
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
        public ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {

        }
    }
}
