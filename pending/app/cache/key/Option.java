/*
 * A typed option whose identity is its key string alone. It carries an optional default value and
 * a hook that folds the key and a value into a disk-cache digest. The factories choose the hook:
 * of takes one from the caller, while ofKey and ofKeyValue use a no-op, so those options never
 * change the digest. The key's UTF-8 bytes are computed on the first digest update and reused
 * after that.
 */
package app.cache.key;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

public final class Option<T> {
    private final String key;

    public interface OptionUpdater<T> {
        void update(@NonNull byte[] keyBytes, @NonNull T value,
                    @NonNull MessageDigest messageDigest);
    }

    /**
     * A single shared no-op hook. It serves every type through the unchecked cast in
     * getEmptyUpdater, which works because the hook never reads its arguments.
     */
    private static final OptionUpdater<Object> EMPTY_UPDATER =
            new OptionUpdater<Object>() {
                @Override
                public void update(@NonNull byte[] keyBytes, @NonNull Object value,
                                   @NonNull MessageDigest messageDigest) {
                    // Do nothing
                }
            };

    private final T value;
    private final OptionUpdater<T> updater;
    /**
     * Volatile, so other threads see a fully built array. Concurrent first calls may each encode
     * the key, but they store equal arrays.
     */
    private volatile byte[] keyBytes;

    @NonNull
    public static <T> Option<T> of(@NonNull String key, @Nullable T defaultValue,
                                   @NonNull OptionUpdater<T> updater) {
        return new Option<>(key, defaultValue, updater);
    }

    @NonNull
    private static <T> OptionUpdater<T> getEmptyUpdater() {
        return (OptionUpdater<T>) EMPTY_UPDATER;
    }

    @NonNull
    public static <T> Option<T> ofKey(@NonNull String key) {
        return new Option<>(key, null, Option.<T>getEmptyUpdater());
    }

    @NonNull
    public static <T> Option<T> ofKeyValue(@NonNull String key, @NonNull T value) {
        return new Option<>(key, value, Option.<T>getEmptyUpdater());
    }

    private Option(@NonNull String key, @Nullable T value, @NonNull OptionUpdater<T> updater) {
        // A null or empty key is rejected by throwing, so every Option has a non-empty map key.
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    @Nullable
    public T getValue() {
        return value;
    }

    public void updateDigest(@NonNull T value, @NonNull MessageDigest digest) {
        updater.update(getKeyBytes(), value, digest);
    }

    @NonNull
    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(CacheKey.CHARSET);
        }
        return keyBytes;
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    /**
     * Only keys are compared, so two options with the same key but a different default or hook are
     * equal and replace each other inside Options.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof  Option) {
            Option<?> option = (Option<?>) o;
            return key.equals(option.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

}
