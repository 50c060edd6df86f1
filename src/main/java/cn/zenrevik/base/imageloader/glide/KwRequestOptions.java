/*
 * Builds a Glide RequestOptions through chained setters, each of which passes its value to the one
 * wrapped engineOptions and returns this. The app's own DecodeFormat and CompressFormat enums keep
 * callers away from Glide and Android types. A new instance starts with JPEG encoding at quality
 * 50 and RGB_565 decoding. setSkipDiskCache installs a strategy that answers false to every disk
 * cache question. KwGlideModule and RequestBuilder read the result through getEngineOptions.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.request.RequestOptions;

public class KwRequestOptions {
    /**
     * Created once in the constructor and never reassigned, so every setter and getEngineOptions
     * work on the same RequestOptions.
     */
    private RequestOptions engineOptions;

    /**
     * The defaults are JPEG compression at quality 50 and an RGB_565 decode preference, which
     * takes 2 bytes per pixel against 4 bytes for ARGB_8888.
     */
    public KwRequestOptions() {
        engineOptions = new RequestOptions();
        setCompressFormat(CompressFormat.JPEG);
        setQuality(50);

        setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    public KwRequestOptions setCompressFormat(CompressFormat format) {
        // JPEG is only a starting value, since all three enum cases are mapped below. A null
        // format throws NullPointerException at the switch.
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        switch (format) {
            case PNG:
                compressFormat = Bitmap.CompressFormat.PNG;
                break;
            case JPEG:
                compressFormat = Bitmap.CompressFormat.JPEG;
                break;
            case WEBP:
                compressFormat = Bitmap.CompressFormat.WEBP;
                break;
        }
        engineOptions.encodeFormat(compressFormat);
        return this;
    }

    /**
     * The value reaches Glide's encoder together with the compress format; the constructor sets it
     * to 50.
     */
    public KwRequestOptions setQuality(int quality) {
        engineOptions.encodeQuality(quality);
        return this;
    }

    public KwRequestOptions setDecodeFormat(DecodeFormat format) {
        // Both enum cases are mapped below, and a null format throws NullPointerException at the
        // switch.
        com.bumptech.glide.load.DecodeFormat decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
        switch (format) {
            case PREFER_RGB_565:
                decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
                break;
            case PREFER_ARGB_8888:
                decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
                break;
        }
        engineOptions.format(decodeFormat);
        return this;
    }

    /**
     * Sets the image Glide shows when the load fails, given as a resource id; setErrorDrawable
     * does the same with a Drawable.
     */
    public KwRequestOptions setErrorResId(int resId) {
        engineOptions.error(resId);
        return this;
    }

    public KwRequestOptions setPlaceholderDrawable(Drawable drawable) {
        engineOptions.placeholder(drawable);
        return this;
    }

    // 不读取也不写入任何磁盘缓存
    public KwRequestOptions setSkipDiskCache() {
        // Each override below turns off one disk cache step, so reads and writes are both
        // disabled.
        engineOptions.diskCacheStrategy(new com.bumptech.glide.load.engine.DiskCacheStrategy(){

            @Override
            public boolean decodeCachedData() {
                // With false, cached original source data is not read back, so every load goes to
                // the source.
                return false;
            }

            @Override
            public boolean decodeCachedResource() {
                // With false, cached transformed resources are not read back either.
                return false;
            }

            @Override
            public boolean isDataCacheable(DataSource dataSource) {
                // With false, fetched source data is never written to disk, whatever its
                // DataSource.
                return false;
            }

            @Override
            public boolean isResourceCacheable(boolean flag, DataSource dataSource, EncodeStrategy encodeStrategy) {
                // With false, decoded results are never written, whatever the flag, data source or
                // encode strategy.
                return false;
            }
        });
        return this;
    }

    public KwRequestOptions setErrorDrawable(Drawable drawable) {
        engineOptions.error(drawable);
        return this;
    }

    /**
     * Returns the live field rather than a copy, so changes made through later setters show up in
     * any holder of this object.
     */
    protected RequestOptions getEngineOptions() {
        return engineOptions;
    }

    /**
     * One value sets both width and height: 200 gives a 200 x 200 target size.
     */
    public KwRequestOptions setOverrideSize(int size) {
        engineOptions.override(size);
        return this;
    }

    public KwRequestOptions setOverrideSize(int width, int height) {
        engineOptions.override(width, height);
        return this;
    }

    public KwRequestOptions setPlaceholderResId(int resId) {
        engineOptions.placeholder(resId);
        return this;
    }

    /**
     * true makes Glide neither look up nor store this load in the memory cache.
     */
    public KwRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
        engineOptions.skipMemoryCache(skipMemoryCache);
        return this;
    }

    public KwRequestOptions setTransformation(Transformation transformation) {
        engineOptions.transform(transformation);
        return this;
    }

    /**
     * Mapped one-to-one onto Glide's DecodeFormat by setDecodeFormat.
     */
    public enum DecodeFormat {
        PREFER_RGB_565,
        PREFER_ARGB_8888
    }

    /**
     * Mapped one-to-one onto Bitmap.CompressFormat by setCompressFormat.
     */
    public enum CompressFormat {
        JPEG,
        PNG,
        WEBP
    }
}
