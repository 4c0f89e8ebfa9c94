/*
 * Writes a byte array to one file in the app's own files directory and returns its path, or "" on
 * failure.
 */
package com.calvivio.kaidanbaodian.utils;

import android.util.Log;

import com.calvivio.kaidanbaodian.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写
 */
public class FileUtils {

    /**
     * 把数据写入应用的外部文件目录（没有时用内部文件目录）下的 fileName
     *
     * @return 文件的绝对路径，失败时为 ""
     */
    public static String saveBytesToFile(byte[] bytes, String fileName) {
        // getExternalFilesDir can return null when shared storage is unavailable, hence the
        // fallback.
        File dir = MyApplication.instance.getExternalFilesDir(null);
        if (dir == null) {
            dir = MyApplication.instance.getFilesDir();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // FileOutputStream truncates an existing file of the same name, so a second save
            // replaces the first.
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("FileUtils", "保存文件失败: " + file, e);
            return "";
        } finally {
            // The stream is closed on both success and failure, and an error while closing is
            // ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
