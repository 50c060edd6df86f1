/*
 * Glide transformation that rounds a bitmap's corners at the input's own size, ignoring the
 * requested output size. When scaleToAspect is set and the input is not square, the horizontal
 * corner radius is scaled by width over height, which gives elliptical corners. The radius and the
 * flag together drive equals, the hash and the disk cache key.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class RoundTransform extends BitmapTransformation {

    private static final byte[] idBytes =
            "cn.zenrevik.base.imageloader.GlideRoundTransform".getBytes(Key.CHARSET);

    private float radius;

    /**
     * Private and only initialized here, so it is always true. It is still written into the cache
     * key and compared in equals.
     */
    private boolean scaleToAspect = true;

    public RoundTransform(int radius) {
        this.radius = radius;
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap inBitmap) {
        if (inBitmap == null) {
            return null;
        }

        if (inBitmap.isRecycled()) {
            return null;
        }

        int width = inBitmap.getWidth();
        int height = inBitmap.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(inBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        float x = radius;
        float y = radius;
        // Example: radius 10 on a 200×100 bitmap gives x = 200 / 100 × 10 = 20 and y = 10. Square
        // inputs keep x equal to y.
        if (width != height && scaleToAspect) {
            x = (float)width / height * x;
        }

        RectF roundRect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(roundRect, x, y, paint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // Eight bytes: the float radius, then the flag as an int, 1 or 0, so changing either gives
        // a new cache key.
        messageDigest.update(
                ByteBuffer.allocate(8)
                        .putFloat(radius)
                        .putInt(scaleToAspect ? 1 : 0)
                        .array());
    }

    @Override
    protected Bitmap transform(
            BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // No center crop here, unlike RoundSquareTransform; outWidth and outHeight are not used.
        return roundCrop(pool, toTransform);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundTransform) {
            RoundTransform other = (RoundTransform) o;
            return radius == other.radius && scaleToAspect == other.scaleToAspect;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the int-cast radius with the flag, the same two fields that equals compares.
        return Util.hashCode(-314261649, Util.hashCode((int)radius, Util.hashCode(scaleToAspect ? 1 : 0)));
    }

}
