/*
 * Decodes a source of type T into a cache entry of Z at the given width and height, after
 * canHandle has checked the source against the options.
 */
package app.cache.key;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import resource.CacheEntry;

public interface ResourceDecoder<T, Z> {

    boolean canHandle(@NonNull T source, @NonNull Options options) throws IOException;

    @Nullable
    CacheEntry<Z> decode(
            @NonNull T source, int width, int height, @NonNull Options options) throws IOException;

}
