/*
 * Reads a file from the current skin's assets as an InputStream for Glide. On each call, loadData
 * gets the skin AssetManager from ResourceHelper, opens the path directly and hands the stream to
 * the callback. A missing manager or an open error is reported as a failure, and cleanup closes
 * the stream afterwards.
 */
package app.skin.glide;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

import skin2.ResourceHelper;

public class SkinAssetDataFetcher implements DataFetcher<InputStream>{
    private final String assetPath;
    /**
     * Kept so that cleanup can close it after Glide has consumed the data.
     */
    private InputStream stream;

    public SkinAssetDataFetcher(String assetPath) {
        this.assetPath = assetPath;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
            // Ignored.
        }
    }

    /**
     * Does nothing, because the open already finishes inside loadData.
     */
    @Override
    public void cancel() {

    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        final AssetManager assetManager = ResourceHelper.getAssets();
        if (assetManager == null) {
            callback.onLoadFailed(new IOException("Skin AssetManager is not available."));
            return;
        }
        try {
            stream = assetManager.open(assetPath);
            callback.onDataReady(stream);
        } catch (IOException e) {
            callback.onLoadFailed(e);
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
