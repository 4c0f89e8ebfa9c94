package com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg;

/**
 * 下载进度监听
 */
public interface ProgressListener {
    /**
     * @param bytesRead     已读字节数（含断点之前已保存的部分）
     * @param contentLength 总字节数，未知时为 -1
     * @param done          是否读完
     */
    void update(long bytesRead, long contentLength, boolean done);
}
