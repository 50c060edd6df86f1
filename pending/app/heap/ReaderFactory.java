/*
 * Opens a ByteReader, or throws FileNotFoundException when it cannot.
 */
package app.heap;

import java.io.FileNotFoundException;

public interface ReaderFactory {
    ByteReader openReader() throws FileNotFoundException;
}
