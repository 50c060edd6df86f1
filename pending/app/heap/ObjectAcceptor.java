/*
 * Single-method callback that receives one HeapRecord per call.
 */
package app.heap;

public interface ObjectAcceptor {
    void accept(HeapRecord obj);
}
