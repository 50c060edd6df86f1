/*
 * Glide transformation that cuts a circle from the top-left square of the input, whose side is the
 * shorter dimension, and ignores the requested output size. All instances compare equal, hash
 * alike and write the same disk cache key, so Glide treats any two as the same transformation.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class CircleCropTransform extends BitmapTransformation {

    /**
     * Fixed id bytes fed to the disk cache key; changing them gives cached results new keys.
     */
    private static final byte[] idBytes =
            "cn.zenrevik.base.imageloader.GlideCircleTransform".getBytes(Key.CHARSET);

    private static Bitmap circleCrop(BitmapPool pool, Bitmap inBitmap) {
        if (inBitmap == null) {
            return null;
        }

        if(inBitmap.isRecycled()) {
            return null;
        }

        int width = inBitmap.getWidth();
        int height = inBitmap.getHeight();

        // Example: a 300×200 input gives a 200×200 output. Since the shader is not offset, it
        // covers source columns 0 to 199.
        int size = Math.min(width, height);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(inBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The radius is half the side, so the circle touches all four edges of the output.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }

    @Override
    protected Bitmap transform(
            BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCropTransform;
    }

    /**
     * A constant hash, consistent with equals, which treats every instance as equal.
     */
    @Override
    public int hashCode() {
        return -1165430613;
    }

}
