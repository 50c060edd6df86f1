package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

import imaging.ImageTransformation;

import od.e_2;

/**
 * Chainable option set: every setter writes into one held options object and returns this.
 */
public class KwRequestOptions {
    private e_2 engineOptions;

    /**
     * Every instance starts as JPEG at quality 50 with RGB_565 decoding. RGB_565 takes 2 bytes per
     * pixel, against 4 for ARGB_8888.
     */
    public KwRequestOptions() {
        engineOptions = new e_2();
        setCompressFormat(CompressFormat.JPEG);
        setQuality(50);

        setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    public KwRequestOptions setCompressFormat(CompressFormat format) {
        // JPEG is the starting value. A null format throws NullPointerException at the switch,
        // before any option is changed.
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
        engineOptions.j(compressFormat);
        return this;
    }

    public KwRequestOptions setQuality(int quality) {
        engineOptions.k(quality);
        return this;
    }

    public KwRequestOptions setDecodeFormat(DecodeFormat format) {
        // RGB_565 is the starting value. A null format throws NullPointerException at the switch,
        // before any option is changed.
        com.bumptech.glide.load.DecodeFormat decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
        switch (format) {
            case PREFER_RGB_565:
                decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
                break;
            case PREFER_ARGB_8888:
                decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
                break;
        }
        engineOptions.n(decodeFormat);
        return this;
    }

    public KwRequestOptions setPlaceholderResId(int resId) {
        engineOptions.l(resId);
        return this;
    }

    public KwRequestOptions setPlaceholderDrawable(Drawable drawable) {
        engineOptions.c0(drawable);
        return this;
    }

    // 不读取也不写入任何磁盘缓存
    public KwRequestOptions setNullRequestListener() {
        // All four answers are false, whatever the data source, flag or encode strategy.
        engineOptions.h(new yc.a_2(){

            @Override
            public boolean a() {
                return false;
            }

            @Override
            public boolean b() {
                return false;
            }

            @Override
            public boolean c(DataSource dataSource) {
                return false;
            }

            @Override
            public boolean d(boolean flag, DataSource dataSource, EncodeStrategy encodeStrategy) {
                return false;
            }
        });
        return this;
    }

    public KwRequestOptions setErrorDrawable(Drawable drawable) {
        engineOptions.m(drawable);
        return this;
    }

    /**
     * This returns the held instance, not a copy, so later setter calls reach anyone holding it.
     */
    protected e_2 getEngineOptions() {
        return engineOptions;
    }

    public KwRequestOptions setErrorResId(int resId) {
        engineOptions.Z(resId);
        return this;
    }

    public KwRequestOptions setOverrideSize(int a, int b) {
        engineOptions.a0(a, b);
        return this;
    }

    public KwRequestOptions setRequestPriority(int priority) {
        engineOptions.b0(priority);
        return this;
    }

    public KwRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
        engineOptions.k0(skipMemoryCache);
        return this;
    }

    public KwRequestOptions setTransformation(ImageTransformation transformation) {
        engineOptions.n0(transformation);
        return this;
    }

    public enum DecodeFormat {
        PREFER_RGB_565,
        PREFER_ARGB_8888
    }

    public enum CompressFormat {
        JPEG,
        PNG,
        WEBP
    }
}
