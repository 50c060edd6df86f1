/*
 * Configures the app-wide Glide instance in two steps that Glide runs during its one-time
 * initialization. applyOptions installs a memory cache whose removals are logged under this
 * class's tag, default request options from ImageLoaderHelper, and separate thread pools for
 * source fetching and disk cache work. registerComponents then decides which loader handles each
 * model. GlideUrl models go only to SkinUrlModelLoader, SkinAssetPath models go to
 * StreamUrlLoader, and SkinResourceId models go to SkinResourceModelLoader, which yields Drawable
 * data.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;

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
@GlideModule
public class KwGlideModule extends com.bumptech.glide.module.AppGlideModule {
    private static final String TAG = KwGlideModule.class.getSimpleName();

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The cache limit is 5 * 1024 * 1024 = 5,242,880. The listener set next fires for each
        // resource the cache removes.
        com.bumptech.glide.load.engine.cache.MemoryCache memoryCache = new KwLruResourceCache(5 * 1024 * 1024L);
        memoryCache.setResourceRemovedListener(info -> logResourceRemoved(info));
        builder.setMemoryCache(memoryCache);
        // getEngineOptions is protected but reachable here because this class shares a package
        // with KwRequestOptions. Every request starts from these defaults unless it applies its
        // own options.
        builder.setDefaultRequestOptions(ImageLoaderHelper.getDefaultRequestOptions().getEngineOptions());

        // Two threads named custom-source-pool fetch data from sources, which caps the number of
        // source loads running at once at two.
        com.bumptech.glide.load.engine.executor.GlideExecutor sourcePool = com.bumptech.glide.load.engine.executor.GlideExecutor.newSourceBuilder()
                .setThreadCount(2)
                .setName("custom-source-pool")
                .build();

        // A single thread serves disk cache work, so cache reads and writes run one at a time.
        com.bumptech.glide.load.engine.executor.GlideExecutor diskCachePool = com.bumptech.glide.load.engine.executor.GlideExecutor.newSourceBuilder()
                .setThreadCount(1)
                .setName("custom-disk-pool")
                .build();

        builder.setSourceExecutor(sourcePool);
        builder.setDiskCacheExecutor(diskCachePool);
    }

    /**
     * Receives each resource removed from the memory cache, and the log line relies on that
     * resource's toString.
     */
    private static void logResourceRemoved(com.bumptech.glide.load.engine.Resource<?> info) {
        Logger2.log(TAG, "onResourceRemoved: " + info);
    }

    /**
     * Glide looks up loaders by model and data class. replace removes every
     * GlideUrl-to-InputStream loader registered so far, while append adds the SkinAssetPath and
     * SkinResourceId loaders after any already registered for those pairs.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 注册 URL 的 ModelLoader
        registry.replace(
                GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @NonNull
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                        // Builds a new SkinUrlModelLoader each time Glide asks; the factory keeps
                        // no state, so its teardown has nothing to release.
                        return new SkinUrlModelLoader();
                    }

                    @Override
                    public void teardown() {

                    }
                });
        // 注册 SkinAssetPath 的加载器
        registry.append(
                SkinAssetPath.class, InputStream.class, new StreamUrlLoader.Factory());

        // 注册 SkinResourceModelLoader
        registry.append(
                SkinResourceId.class, Drawable.class, new ModelLoaderFactory<SkinResourceId, Drawable>() {
                    @NonNull
                    @Override
                    public ModelLoader<SkinResourceId, Drawable> build(@NonNull MultiModelLoaderFactory multiFactory) {
                        // The loader supplies Drawable data itself rather than an InputStream that
                        // Glide would then have to decode.
                        return new SkinResourceModelLoader();
                    }

                    @Override
                    public void teardown() {

                    }
                });
    }

}
