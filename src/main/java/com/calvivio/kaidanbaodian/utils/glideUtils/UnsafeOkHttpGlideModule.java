/*
 * Glide module that routes GlideUrl loads to OkHttpUrlLoader's factory, built with its no-argument
 * constructor and therefore the shared client. It changes no builder options.
 */
package com.calvivio.kaidanbaodian.utils.glideUtils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.InputStream;

public class UnsafeOkHttpGlideModule implements com.bumptech.glide.module.GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // 网络图片改由自定义 OkHttp 客户端加载
        registry.register(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory());
    }

}
