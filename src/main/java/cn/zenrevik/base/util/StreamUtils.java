/*
 * Reads and writes simple values on raw streams: big-endian 4-byte ints, whole streams as byte
 * arrays, lines, length-limited strings and raw string bytes. Most read failures come back as -1,
 * null or an empty string, and the write methods flush after each value.
 */
package cn.zenrevik.base.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public static long readInt(InputStream inputStream) throws IOException {
        int value = -1;
        byte[] bytes;
        try {
            bytes = new byte[4];
        } catch (OutOfMemoryError error) {
            return value;
        }
        // Marking first lets a short read be undone with reset, which puts the stream back where
        // it was.
        if (inputStream.markSupported()) {
            inputStream.mark(4);
        }
        int readCount = inputStream.read(bytes, 0, 4);

        // Zero or fewer bytes on the first read means end of stream. Nothing was consumed, so no
        // reset is needed.
        if (readCount <= 0) {
            return -1;
        }

        // read may return fewer bytes than asked for, so reading continues until four bytes are in
        // or the stream ends.
        while (readCount < 4) {
            int more = inputStream.read(bytes, readCount, 4 - readCount);
            if (more <= 0) {
                break;
            }
            readCount += more;
        }

        if (readCount < 4) {
            if (inputStream.markSupported()) {
                inputStream.reset();
            }
            return -1;
        }

        // \u9AD8\u5B57\u8282\u5728\u4E0A
        value = (bytes[0] << 24) & 0xFF000000 | (bytes[1] << 16) & 0x00FF0000
                | (bytes[2] << 8) & 0x0000FF00 | (bytes[3] << 0) & 0x000000FF;

        // Example: bytes 00 00 01 02 give 258. The int is widened to long only on return, so bytes
        // from 80 00 00 00 upward come back negative.
        return value;
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        byte[] data = null;
        ByteArrayOutputStream baos = null;
        // A null stream returns null; an empty stream returns an empty array.
        if (inputStream != null) {
            byte[] bytes;
            try {
                bytes = new byte[2048];
            } catch (OutOfMemoryError e) {
                return data;
            }

            // 读取过程中被中断时不返回数据
            boolean isInterrupted = false;
            try {
                baos = new ByteArrayOutputStream(2048);
                while (true) {
                    // The flag is cleared at the top of each pass and set after each chunk. It is
                    // still set only when the sleep was interrupted, and in that case null is
                    // returned.
                    isInterrupted = false;
                    int readCount = inputStream.read(bytes, 0, 2048);
                    if (readCount <= 0) {
                        break;
                    }
                    baos.write(bytes, 0, readCount);
                    isInterrupted = true;
                    try {
                        // With a 10 ms pause after each 2048-byte chunk, a 1 MB stream takes at
                        // least about 5 seconds.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception closes both streams and returns null, and the bytes read so far
                // are dropped.
                e.printStackTrace();
                baos.close();
                inputStream.close();
                return data;
            }

            if (!isInterrupted) {
                data = baos.toByteArray();
            }

            baos.close();
            // The caller's stream is closed here too, so it cannot be read again after this call.
            inputStream.close();
        }
        return data;
    }

    public static String readLine(InputStream inputStream) {
        StringBuilder builder = new StringBuilder();
        int c = -1;
        try {
            while (true) {
                // Each byte becomes one char, so multi-byte encodings such as UTF-8 are not
                // decoded. At end of stream the text read so far is returned, which is empty when
                // nothing was left.
                c = inputStream.read();
                if (c == -1) {
                    break;
                }
                if (((char) c) == '\n') {
                    // A line ending in LF or CRLF always comes back ending in CRLF; any CR byte
                    // elsewhere is dropped.
                    builder.append("\r\n");
                    break;
                }
                if (((char) c) == '\r') {
                    continue;
                }
                builder.append((char) c);
            }
        } catch (Exception e) {
            // An error before any text gives null if it happened on the first read, and an empty
            // string otherwise. Partial text is returned as it is.
            if (builder.length() == 0) {
                return (c == -1) ? null : "";
            }
        }
        return builder.toString();
    }

    public static CharSequence readString(InputStream inputStream, int length) throws IOException {
        int readLength = length;
        // The buffer is capped at 2048 bytes while length still bounds the total, e.g. a length of
        // 5000 is read as 2048, 2048 and 904 bytes.
        if (readLength > 0x800) {
            readLength = 0x800;
        }
        byte[] bytes;
        ByteArrayOutputStream baos = null;

        try {
            bytes = new byte[readLength];
        } catch (OutOfMemoryError e) {
            return null;
        }

        try {
            baos = new ByteArrayOutputStream(2048);
            int readCount = 0;
            int leaveCount = length;
            // Stops early at end of stream, so fewer than length bytes may be returned; a length
            // of 0 reads nothing.
            while (leaveCount > 0 && (readCount = inputStream.read(bytes, 0, Math.min(readLength, leaveCount))) != -1) {
                baos.write(bytes, 0, readCount);
                leaveCount -= readCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
            baos.close();
            return null;
        }
        // Bytes are decoded with the platform default charset.
        String data = baos.toString();
        baos.close();
        return data;
    }

    public static void writeInt(OutputStream os, int value) throws IOException {
        // \u9AD8\u5B57\u8282\u5728\u4E0A
        byte[] bytes = new byte[4];
        // Mirror of readInt: 258 is written as 00 00 01 02.
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) ((value >> 0) & 0xFF);
        os.write(bytes);
        os.flush();
    }

    public static void writeString(OutputStream os, String value) throws IOException {
        // getBytes uses the platform default charset, the same one readString decodes with.
        os.write(value.getBytes());
        os.flush();
    }

    public static void closeQuietly(Closeable object) {
        if (object != null) {
            try {
                // Close errors are ignored, and a null argument is skipped.
                object.close();
            } catch (IOException e) {

            }
        }
    }

}
