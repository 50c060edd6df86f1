/*
 * Contract for copying a byte range at an offset into a DataBuffer; closable.
 */
package app.heap;

import java.io.Closeable;
import java.io.IOException;

import bytes.DataBuffer;

public interface ByteReader extends Closeable {
    long readBytes(DataBuffer sink, long offset, long length) throws IOException;
}
