/*
 * Holds the option values for one load and feeds them into a disk-cache digest. Entries are keyed
 * by Option, whose equality depends only on its key string.
 */
package app.cache.key;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements CacheKey {

    private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Walks the entries in the map's internal index order and passes each value to its own
        // option's hook.
        for (int i = 0; i < values.size(); i++) {
            updateEntry(values.keyAt(i), values.valueAt(i), messageDigest);
        }
    }

    /**
     * The unchecked cast relies on put, whose signature ties each stored value to its option's
     * type.
     */
    private static <T> void updateEntry(@NonNull Option<T> key, @NonNull Object value,
                                        @NonNull MessageDigest md) {
        T t = (T) value;
        key.updateDigest(t, md);
    }

    @Nullable
    public <T> T get(@NonNull Option<T> option) {
        // An absent option yields its default, which may be null. A stored value wins even over a
        // non-null default.
        return values.containsKey(option) ? (T) values.get(option) : option.getValue();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options that = (Options) o;
            return values.equals(that.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }

    public void putAll(@NonNull Options options) {
        // Entries from the other set replace any entries here that have an equal key.
        values.putAll((SimpleArrayMap<Option<?>, Object>) options.values);
    }

    @NonNull
    public <T> Options put(@NonNull Option<T> option, @NonNull T value) {
        values.put(option, value);
        return this;
    }
}
