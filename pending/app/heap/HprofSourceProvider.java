/*
 * Opens a BufferedInput over HPROF data, throwing FileNotFoundException otherwise.
 */
package app.heap;

import java.io.FileNotFoundException;

import bytes.BufferedInput;

public interface HprofSourceProvider {
    BufferedInput openSource() throws FileNotFoundException;
}
