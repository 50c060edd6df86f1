/*
 * Inflates a zlib byte range with one Inflater through a 4 KB buffer until the stream finishes or
 * stalls, then releases the inflater.
 */
package cn.zenrevik.base.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class CompressUtils {

    /** The zlib data in data[offset, offset + length) inflated; null when there is none. */
    public static byte[] unzip(byte[] data, int offset, int length) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data, offset, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream(length * 2);
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // Output of 0 while input or a preset dictionary is lacking would loop forever, so
                // truncated data returns what was inflated so far.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } finally {
            // Frees the inflater's native memory even when inflate throws DataFormatException.
            inflater.end();
        }
        return out.size() == 0 ? null : out.toByteArray();
    }
}
