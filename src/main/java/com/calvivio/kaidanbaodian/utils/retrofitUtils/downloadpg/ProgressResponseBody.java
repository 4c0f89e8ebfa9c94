/*
 * Wraps an OkHttp response body so that reading it reports download progress to a
 * ProgressListener, counted from what is already saved for the same save path. The constructor
 * reads that saved length once from DownInfo. source() wraps the underlying source a single time
 * in a counting ForwardingSource, so a resumed download reports overall figures rather than
 * figures for this request alone.
 */
package com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 读取时回报进度的响应体；进度从该保存路径已下载的字节数算起
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    // 断点续传时本次请求之前已保存的字节数
    private final long startLength;
    /**
     * Built on the first source() call and reused afterwards, so the counting wrapper and its
     * running total exist once per body.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener, String savePath) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
        this.startLength = DownInfo.getInstance(savePath).getReadLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                long contentLength = responseBody.contentLength();
                // Example: 400 bytes saved and a 600-byte response; after 100 bytes this reports
                // 500 of 1000. A read returning -1 adds nothing and sets done. An unknown length
                // stays -1 instead of becoming startLength - 1.
                progressListener.update(startLength + totalBytesRead, contentLength == -1 ? -1 : startLength + contentLength, bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
