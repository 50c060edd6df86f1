/*
 * A cache-keyed transform that produces a cache entry of the same type at the requested output
 * size.
 */
package app.cache.key;

import android.content.Context;

import androidx.annotation.NonNull;

import resource.CacheEntry;

public interface Transformation<T> extends CacheKey {

    @NonNull
    CacheEntry<T> transform(@NonNull Context context,
                              @NonNull CacheEntry<T> resource, int outWidth, int outHeight);

}
