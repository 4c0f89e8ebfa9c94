/*
 * Measures a file, or a directory recursively, then converts the byte count to bytes, KB, MB or GB
 * according to a type code and rounds it to two decimals. Failures are logged and reported as 0.
 */
package com.calvivio.kaidanbaodian.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtils {
    /**
     * 保留两位
     * 文件大小单位转换 返回 大小 类型
     */
    private static double formatSize(long FILESIZE, int type) {
        // US symbols keep '.' as the decimal mark so Double.valueOf can parse the text. Types 1 to
        // 4 divide by 1, 1024, 1024² and 1024³: 1536 bytes with type 2 gives "1.50", which becomes
        // 1.5. Any other type returns 0.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double fileSizeString = 0;
        switch(type) {
            case 1:
                fileSizeString = Double.valueOf(df.format((double) FILESIZE));
                break;
            case 2:
                fileSizeString = Double.valueOf(df.format((double) FILESIZE / 1024));
                break;
            case 3:
                fileSizeString = Double.valueOf(df.format((double) FILESIZE / 1048576));
                break;
            case 4:
                fileSizeString = Double.valueOf(df.format((double) FILESIZE / 1073741824));
                break;
        }
        return fileSizeString;
    }
    /**
     * 获取文件或文件夹大小
     */
    public static double getFileSize(String filePath, int type){
        File sFile = new File(filePath);
        //文件大小
        long FILESIZE = 0;

        try {
            // Any exception, such as a null listing from an unreadable directory, leaves FILESIZE
            // at 0.
            if(sFile.isDirectory()) FILESIZE = getDirectorySize(sFile);
            else FILESIZE = getFileLength(sFile);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return formatSize(FILESIZE, type);
    }
    private static long getFileLength(File f) throws Exception{
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            // Opening the stream makes an unreadable file throw, and getFileSize then reports 0
            // for the whole request.
            fis = new FileInputStream(f);
            size = f.length();
            fis.close();
        }
        else {
            // A missing path is created as an empty file and counts as 0 bytes.
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }
    private static long getDirectorySize(File f) throws Exception{
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileLength(flist[i]);
            }
        }
        return size;
    }
}
