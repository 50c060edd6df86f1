package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import cd.g_2;
import cd.n_2;
import cd.o_2;
import cd.r_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import app.imageloader.ImageLoaderHelper;
import app.skin.glide.KwLruResourceCache;
import app.skin.glide.SkinAssetPath;
import app.skin.glide.SkinResourceId;
import app.skin.glide.SkinResourceModelLoader;
import app.skin.glide.SkinUrlModelLoader;

import java.io.InputStream;

import logging.Logger2;

/**
 * 配置 Glide：
 * 1. 接入自定义 Tag Log
 */
public class KwGlideModule extends md.a_2 {
    private static final String TAG = KwGlideModule.class.getSimpleName();

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public void b(Context context, GlideBuilder builder) {
        // 5 * 1024 * 1024L is computed as a long and comes to 5,242,880.
        ad.g_2 memoryCache = new KwLruResourceCache(5 * 1024 * 1024L);
        // Every removal reported through this callback is logged under TAG.
        memoryCache.c(info -> logResourceRemoved(info));
        builder.e(memoryCache);
        builder.c(ImageLoaderHelper.getDefaultRequestOptions().getEngineOptions());

        // The two pools get distinct names so they can be told apart; source is given 2 and disk
        // is given 1.
        bd.a_2 sourcePool = bd.a_2.f()
                .c(2)
                .b("custom-source-pool")
                .a();

        bd.a_2 diskCachePool = bd.a_2.f()
                .c(1)
                .b("custom-disk-pool")
                .a();

        builder.g(sourcePool);
        builder.d(diskCachePool);
    }

    private static void logResourceRemoved(yc.c_2 info) {
        Logger2.log(TAG, "onResourceRemoved: " + info);
    }

    @Override
    public void a(Context context, Glide glide, Registry registry) {
        // 注册 URL 的 ModelLoader
        registry.r(
                g_2.class, InputStream.class,
                new o_2<g_2, InputStream>() {
                    @NonNull
                    @Override
                    public n_2<g_2, InputStream> b(@NonNull r_2 multiFactory) {
                        return new SkinUrlModelLoader();
                    }

                    @Override
                    public void a() {

                    }
                });
        // 注册 SkinAssetPath 的加载器
        registry.a(
                SkinAssetPath.class, InputStream.class, new StreamUrlLoader.Factory());

        // 注册 SkinResourceModelLoader
        registry.a(
                SkinResourceId.class, Drawable.class, new o_2<SkinResourceId, Drawable>() {
                    @NonNull
                    @Override
                    public n_2<SkinResourceId, Drawable> b(@NonNull r_2 multiFactory) {
                        return new SkinResourceModelLoader();
                    }

                    @Override
                    public void a() {

                    }
                });
    }

}
