/*
 * A Glide cache key built from SkinResourceId.getKey, which is read afresh in equals, hashCode and
 * updateDiskCacheKey. That key includes the current skin's id and name, so the same resource id
 * under another skin maps to a different key.
 */
package app.skin.glide;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/**
 * 以皮肤资源的key作为缓存key
 */
public class SkinResourceKey implements Key {
    private SkinResourceId resourceId;

    public SkinResourceKey(SkinResourceId resourceId) {
        this.resourceId = resourceId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof SkinResourceKey))
            return false;

        String curKey = resourceId.getKey();
        String key = ((SkinResourceKey) o).resourceId.getKey();
        return curKey.equals(key);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(resourceId.getKey().getBytes());
    }

    @Override
    public int hashCode() {
        return resourceId.getKey().hashCode();
    }
}
