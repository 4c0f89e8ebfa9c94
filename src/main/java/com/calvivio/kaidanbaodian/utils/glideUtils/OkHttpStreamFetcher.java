/*
 * Fetches an image's bytes for Glide with an OkHttp client. loadData() runs a blocking call on the
 * calling thread, builds the request from the GlideUrl's address and headers, and returns the
 * body's stream wrapped by ContentLengthInputStream. The body and the stream are kept in fields,
 * so cleanup() has to follow a load to close them. cancel() does nothing, so a call that has
 * started runs until it completes or fails.
 */
package com.calvivio.kaidanbaodian.utils.glideUtils;

import com.bumptech.glide.Priority;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps the stream and response from the last request so that cleanup() can close them.
 */
public class OkHttpStreamFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream> {
    private final com.bumptech.glide.load.model.GlideUrl glideUrl;
    private final OkHttpClient client;
    private InputStream stream;
    private ResponseBody response;

    public OkHttpStreamFetcher(OkHttpClient client, com.bumptech.glide.load.model.GlideUrl glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        return executeRequest(priority);
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
        if (response != null) {
            try {
                response.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public String getId() {
        // The GlideUrl's cache key is used as this fetcher's id, so fetches with equal keys have
        // the same id.
        return glideUrl.getCacheKey();
    }

    public InputStream executeRequest(Priority priority) throws Exception {
        Request.Builder builder = new Request.Builder().url(glideUrl.toStringUrl());
        // Every entry of glideUrl.getHeaders() is copied onto the request builder.
        for (Map.Entry<String, String> entry : glideUrl.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        Request request = builder.build();
        Response execute = client.newCall(request).execute();
        // This is stored before the success check, so a failed request still leaves it for cleanup() to
        // close.
        response = execute.body();

        // isSuccessful() is true only for codes 200 to 299, so a 304 or a 404 becomes an
        // IOException that carries the code.
        if (!execute.isSuccessful()) {
            throw new IOException("Request failed with code: " + execute.code());
        }

        // OkHttp reports -1 here when the response gives no length.
        long contentLength = response.contentLength();
        stream = com.bumptech.glide.util.ContentLengthInputStream.obtain(response.byteStream(), contentLength);
        return stream;
    }
}
