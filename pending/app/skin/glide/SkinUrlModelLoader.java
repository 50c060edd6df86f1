package app.skin.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

import app.cache.key.Options;
import model.ImageModelLoader;
import model.ImageUrl;

public class SkinUrlModelLoader implements ImageModelLoader<ImageUrl, InputStream> {
    @Nullable
    @Override
    public ImageModelLoader.LoadData<InputStream> buildLoadData(@NonNull ImageUrl model, int width, int height, @NonNull Options options) {
        // The ImageUrl itself is the cache key, so its equality decides cache hits.
        return new LoadData<>(
                model,
                /*开始真正的加载*/
                new HttpUrlDataFetcher(model));
    }

    @Override
    public boolean handles(@NonNull ImageUrl model) {
        // Accepts every ImageUrl. A malformed URL is reported by the fetcher as a load failure.
        return true;
    }
}
