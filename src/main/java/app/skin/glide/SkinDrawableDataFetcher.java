/*
 * Supplies a Drawable for a SkinResourceId by looking up its resource id through ResourceHelper
 * when loadData runs. A null result fails with a RuntimeException. cleanup and cancel do nothing,
 * and the data source is reported as DATA_DISK_CACHE.
 */
package app.skin.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import skin2.ResourceHelper;

public class SkinDrawableDataFetcher implements DataFetcher<Drawable> {
    private Drawable drawable;
    private SkinResourceId skinResourceId;

    public SkinDrawableDataFetcher(SkinResourceId skinResourceId) {
        this.skinResourceId = skinResourceId;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Drawable> callback) {
        this.drawable = ResourceHelper.getDrawable(skinResourceId.getResId());
        if (drawable != null) {
            callback.onDataReady(drawable);
        } else {
            // The message uses SkinResourceId.toString, so resource 42 under skin id 3 named night
            // reads "id:SkinResourceId 3night42 not found".
            callback.onLoadFailed(new RuntimeException("id:" + skinResourceId + " not found"));
        }
    }

    @NonNull
    @Override
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.DATA_DISK_CACHE;
    }
}
