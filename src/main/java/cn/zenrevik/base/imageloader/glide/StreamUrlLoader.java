/*
 * Lets Glide load SkinAssetPath models as InputStreams. The Factory, registered by KwGlideModule,
 * creates a StreamUrlLoader. Its buildLoadData pairs a cache key with a SkinAssetDataFetcher for
 * the model's path.
 */
package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import app.skin.glide.SkinAssetDataFetcher;
import app.skin.glide.SkinAssetPath;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

public class StreamUrlLoader implements ModelLoader<SkinAssetPath, InputStream> {
    @Override
    @Nullable
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull SkinAssetPath model, int width, int height, @NonNull Options options) {
        // The key is built from model.toString() while the fetcher gets model.getPath(), so
        // whether the cache hits depends on toString and not on the path.
        return new ModelLoader.LoadData<InputStream>(
                new com.bumptech.glide.signature.ObjectKey(model.toString()),
                new SkinAssetDataFetcher(model.getPath()));
    }

    @Override
    public boolean handles(@NonNull SkinAssetPath model) {
        // Accepts every SkinAssetPath; the width, height and options are not used in building the
        // load.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<SkinAssetPath, InputStream> {

        @NonNull
        @Override
        public ModelLoader<SkinAssetPath, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Builds a new loader on each call; the loader keeps no state, so teardown has nothing
            // to release.
            return new StreamUrlLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
