package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cd.n_2;
import cd.o_2;
import cd.r_2;

import app.skin.glide.SkinAssetDataFetcher;
import app.skin.glide.SkinAssetPath;

import java.io.InputStream;

import app.cache.key.d_2;

public class StreamUrlLoader implements n_2<SkinAssetPath, InputStream> {
    @Override
    @Nullable
    public n_2.a_2<InputStream> a(@NonNull SkinAssetPath model, int width, int height, @NonNull d_2 options) {
        // The first argument is built from model.toString() and the fetcher from getPath(), so
        // change the two together.
        return new n_2.a_2<InputStream>(
                new rd.d_2(model.toString()),
                new SkinAssetDataFetcher(model.getPath()));
    }

    @Override
    public boolean b(@NonNull SkinAssetPath model) {
        return true;
    }

    public static class Factory implements o_2<SkinAssetPath, InputStream> {

        @NonNull
        @Override
        public n_2<SkinAssetPath, InputStream> b(@NonNull r_2 multiFactory) {
            // A fresh loader is created on each call, and the factory holds no state.
            return new StreamUrlLoader();
        }

        @Override
        public void a() {

        }
    }
}
