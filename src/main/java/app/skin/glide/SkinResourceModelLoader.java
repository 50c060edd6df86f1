/*
 * A Glide model loader for SkinResourceId. For every model it pairs a SkinResourceKey, used as the
 * cache key, with a SkinDrawableDataFetcher. The requested size and options do not affect the
 * result, and handles accepts every model.
 */
package app.skin.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

public class SkinResourceModelLoader implements ModelLoader<SkinResourceId, Drawable> {
    @Nullable
    @Override
    public ModelLoader.LoadData<Drawable> buildLoadData(@NonNull SkinResourceId model, int width, int height, @NonNull Options options) {
        return new LoadData<>(
                new SkinResourceKey(model),
                new SkinDrawableDataFetcher(model)
        );
    }

    @Override
    public boolean handles(@NonNull SkinResourceId model) {
        return true;
    }
}
