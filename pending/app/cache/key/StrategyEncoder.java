/*
 * A file encoder for cache entries that also reports which encode strategy applies under the given
 * options.
 */
package app.cache.key;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;

import resource.CacheEntry;

public interface StrategyEncoder<T> extends FileEncoder<CacheEntry<T>> {

    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull Options options);

}
