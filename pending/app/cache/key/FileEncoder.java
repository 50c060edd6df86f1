/*
 * Writes a value of type T into a file and reports success as a boolean.
 */
package app.cache.key;

import androidx.annotation.NonNull;

import java.io.File;

public interface FileEncoder<T> {
    boolean encode(@NonNull T data, @NonNull File file, @NonNull Options options);
}
