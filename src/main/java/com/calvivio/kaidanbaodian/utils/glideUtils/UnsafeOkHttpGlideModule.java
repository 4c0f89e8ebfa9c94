package com.calvivio.kaidanbaodian.utils.glideUtils;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;

import java.io.InputStream;

/**
 * The first callback is empty. Only the second registers a loader, and its factory uses the shared
 * client from the no-argument constructor.
 */
public class UnsafeOkHttpGlideModule implements com.bumptech.glide.e.a {
    @Override
    public void a(Context context, h_2 builder) {

    }

    @Override
    public void a(Context context, g_2 registry) {
        // 网络图片改由自定义 OkHttp 客户端加载
        registry.a(com.bumptech.glide.load.b.d.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory());
    }

}
