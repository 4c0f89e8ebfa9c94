/*
 * Retrofit call for downloading a file from a given position.
 */
package com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 断点续传下载
 */
public interface HttpService {

    /**
     * Streaming leaves the body unbuffered; start is the whole Range header value, as in
     * bytes=1024-.
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String start, @Url String url);
}
