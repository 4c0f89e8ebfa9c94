/*
 * Keeps resume data for one download per save path: an in-memory cache returns the same instance
 * for the same path, loading it from SharedPreferences "DownInfo" as JSON on first use. Callers
 * change fields through the setters and must call saveInstance to persist them.
 */
package com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg;

import com.google.gson.Gson;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;

import java.util.HashMap;

/**
 * 一个下载任务的断点信息，以保存路径为键，每个路径一个实例，存于 SharedPreferences "DownInfo"
 */
public class DownInfo {

    /**
     * Download states stored in state; new records start at START.
     */
    public static final int START = 0;
    public static final int DOWNLOADING = 1;
    public static final int PAUSE = 2;
    public static final int FINISH = 3;

    /**
     * Cache of loaded records, so all callers asking for one path share and see the same object.
     */
    private static final HashMap<String, DownInfo> instances = new HashMap<>();

    private String url = "";
    private String savePath = "";
    // 已写入文件的字节数
    private long readLength;
    // 文件总字节数
    private long countLength;
    private int state = START;

    public static synchronized DownInfo getInstance(String savePath) {
        DownInfo downInfo = instances.get(savePath);
        if (downInfo == null) {
            // An empty string from preferences is taken to mean nothing has been stored for this
            // path.
            String json = SharedPrefsUtils.getString2(MyApplication.instance, "DownInfo", savePath);
            if (!json.equals("")) {
                downInfo = new Gson().fromJson(json, DownInfo.class);
            }
            // When nothing is stored, or parsing yields null, a fresh record starts at START with
            // no bytes read.
            if (downInfo == null) {
                downInfo = new DownInfo();
                downInfo.savePath = savePath;
            }
            instances.put(savePath, downInfo);
        }
        return downInfo;
    }

    /**
     * Stores under the given key, which is used as passed and need not equal savePath.
     */
    public synchronized void saveInstance(String savePath) {
        // All fields are written as JSON, the same form getInstance reads back.
        SharedPrefsUtils.putString(MyApplication.instance, "DownInfo", savePath, new Gson().toJson(this));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
