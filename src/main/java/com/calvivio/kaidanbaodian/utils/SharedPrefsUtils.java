/*
 * Thin static wrappers that open a named SharedPreferences file in private mode on each call to
 * read or write one String, boolean or int value. Missing keys read as "", true and 0, and writes
 * use commit(), which writes to disk synchronously on the calling thread.
 */
package com.calvivio.kaidanbaodian.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {

//    获取SharedPreferences中String类型的参数
    public static String getString2(Context context, String file_name, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(key, "");
        return value;
    }

//    添加string类型的参数到本地
    public static void putString(Context context, String file_name, String key, String val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, val);
        // commit() returns whether the write succeeded, and that result is dropped here, as in the
        // other setters.
        editor.commit();
    }

//    添加boolean类型的参数到本地
    public static void putBoolean(Context context, String file_name, String key, boolean val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

//    添加int类型的参数到本地
    public static void putInt(Context context, String file_name, String key, int val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, val);
        editor.commit();
    }

//    获取SharedPreferences中Boolean类型的参数，默认为true
    public static boolean getBoolean2(Context context, String file_name, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        // A key that was never written reads as true, so a flag that should start off must be
        // written explicitly first.
        boolean value = sharedPreferences.getBoolean(key, true);
        return value;
    }

//    获取SharedPreferences中int类型的参数
    public static int getInt2(Context context, String file_name, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        int value = sharedPreferences.getInt(key, 0);
        return value;
    }

}
