/*
 * A Glide bitmap transformation that rounds a bitmap's corners with a fixed radius, using Glide's
 * TransformationUtils.roundedCorners. Equality, hash code and the disk cache key all depend only
 * on the radius, so two instances with the same radius count as the same transformation.
 */
package app.skin.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.util.Preconditions;

public final class RoundedCornersTransformation extends BitmapTransformation {
    private static final byte[] ID_BYTES = "com.bumptech.glide.loadMusicRadio.resource.bitmap.RoundedCorners".getBytes(Key.CHARSET);
    /**
     * Corner radius in pixels. The constructor rejects 0 and negative values with
     * IllegalArgumentException.
     */
    private final int radius;

    public RoundedCornersTransformation(int radius) {
        Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is added after the fixed ID bytes as four big-endian bytes; for example, 8
        // becomes 00 00 00 08.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersTransformation) {
            RoundedCornersTransformation other = (RoundedCornersTransformation) o;
            return radius == other.radius;
        }
        return false;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public int hashCode() {
        // Mixes the radius hash with a fixed seed, so equal radii give equal hash codes, as equals
        // requires.
        return Util.hashCode(-452572508, Util.hashCode(radius));
    }
}
