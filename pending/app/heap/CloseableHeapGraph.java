/*
 * Heap graph that also holds resources released through close.
 */
package app.heap;

import java.io.Closeable;

public interface CloseableHeapGraph extends HeapGraph, Closeable {
}
