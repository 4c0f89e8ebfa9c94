/*
 * Supplies OkHttp clients with a 15 second connect and 20 second read timeout.
 */
package com.calvivio.kaidanbaodian.utils.glideUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Glide 加载网络图片所用的 OkHttp 客户端
 */
public class OkHttpClientProvider {

    /**
     * Each call builds a new client.
     */
    public static OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }
}
