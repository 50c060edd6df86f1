package app.skin.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.GlideUrl;

public class SkinUrlModelLoader implements ModelLoader<GlideUrl, InputStream> {
    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The GlideUrl itself is the cache key, so its equality decides cache hits.
        return new LoadData<>(
                model,
                /*开始真正的加载*/
                new HttpUrlDataFetcher(model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl. A malformed URL is reported by the fetcher as a load failure.
        return true;
    }
}
