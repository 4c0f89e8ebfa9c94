package com.calvivio.kaidanbaodian.utils.glideUtils;

import com.bumptech.glide.Priority;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.ab;
import okhttp3.ac;
import okhttp3.x;
import okhttp3.z;

/**
 * Keeps the stream and response from the last request so that a() can close them.
 */
public class OkHttpStreamFetcher implements com.bumptech.glide.load.a.c<InputStream> {
    private final com.bumptech.glide.load.b.d glideUrl;
    private final x client;
    private InputStream stream;
    private ac response;

    public OkHttpStreamFetcher(x client, com.bumptech.glide.load.b.d glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public InputStream a(Priority priority) throws Exception {
        return executeRequest(priority);
    }

    /**
     * Each close is tried on its own and any failure is ignored, so one failing close does not
     * skip the other.
     */
    @Override
    public void a() {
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
    public void c() {

    }

    @Override
    public String b() {
        return glideUrl.d();
    }

    public InputStream executeRequest(Priority priority) throws Exception {
        z.a builder = new z.a().a(glideUrl.b());
        // Every entry of glideUrl.c() is copied onto the request builder.
        for (Map.Entry<String, String> entry : glideUrl.c().entrySet()) {
            builder.b(entry.getKey(), entry.getValue());
        }

        z request = builder.a();
        ab execute = client.a(request).b();
        // This is stored before the success check, so a failed request still leaves it for a() to
        // close.
        response = execute.h();

        if (!execute.d()) {
            throw new IOException("Request failed with code: " + execute.c());
        }

        long contentLength = response.contentLength();
        stream = com.bumptech.glide.i.b.a(response.byteStream(), contentLength);
        return stream;
    }
}
