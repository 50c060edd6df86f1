/*
 * Glide transformation that rounds a bitmap's corners with a fixed radius. Square inputs are
 * rounded at their own size. Other inputs are first center-cropped to the requested output size
 * and then rounded, and the intermediate crop is returned to the pool. Equality, the hash and the
 * disk cache key all depend on the radius.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import logging.Logger2;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class RoundSquareTransform extends BitmapTransformation {

    private static final byte[] idBytes =
            "cn.zenrevik.base.imageloader.GlideRoundSquareTransform".getBytes(Key.CHARSET);

    /**
     * Stored as a float from an int constructor argument. The same value feeds equals and the
     * cache key, so instances with equal radius share cached results.
     */
    private float radius;

    public RoundSquareTransform(int radius) {
        this.radius = radius;
    }


    private Bitmap roundSquareCrop(BitmapPool pool, Bitmap inBitmap) {
        if (inBitmap == null) {
            return null;
        }

        if (inBitmap.isRecycled()) {
            return null;
        }

        int width = inBitmap.getWidth();
        int height = inBitmap.getHeight();

        // The output has the input's own size. The shader is drawn unscaled, so the rounded
        // rectangle covers the whole source.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(inBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF roundRect = new RectF(0, 0, width, height);
        // The same radius on both axes, so corners are circular whatever the aspect ratio.
        canvas.drawRoundRect(roundRect, radius, radius, paint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // The radius bytes follow the id, so a different radius gives a different cache key;
        // radius 8 adds the four bytes of 8.0f.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }

    @Override
    protected Bitmap transform(
            BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A null input also takes this path and yields null. A square input keeps its own size
        // rather than outWidth by outHeight.
        if (toTransform == null || toTransform.getWidth() == toTransform.getHeight()) {
            return roundSquareCrop(pool, toTransform);
        }

        // Glide's centerCrop returns the input itself when it already has the requested size,
        // which the identity check below accounts for.
        Bitmap centerCrop = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap roundSquareCrop = roundSquareCrop(pool, centerCrop);

        // give the intermediate bitmap back to the pool unless it is still in use
        if (centerCrop != toTransform && centerCrop != roundSquareCrop) {
            // A failing put is only logged, so the rounded result is still returned.
            try {
                pool.put(centerCrop);
            } catch (Throwable e) {
                Logger2.i("GlideRoundSquareTransform", "put error " + e);
            }
        }

        return roundSquareCrop;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundSquareTransform) {
            RoundSquareTransform other = (RoundSquareTransform) o;
            return radius == other.radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The radius is cast to int for hashing. Instances that equals treats as equal have the
        // same float radius, so they hash alike.
        return Util.hashCode(-1110169454, Util.hashCode((int)radius));
    }
}
