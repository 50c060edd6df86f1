/*
 * Single source that both opens buffered input and hands out ByteReaders.
 */
package app.heap;

public interface HeapSource extends HprofSourceProvider, ReaderFactory {
}
