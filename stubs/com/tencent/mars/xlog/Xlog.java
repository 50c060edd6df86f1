// Stand-in for Tencent Mars xlog's native appender (the native library can't load here): plain
// text lines, buffered and appended to "<logDir>/<namePrefix>.xlog" on flush; no compression or
// encryption (the public key is ignored).
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Xlog implements Log.LogImp {
    private static File file;
    private final StringBuilder buffer = new StringBuilder();

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        new File(logDir).mkdirs();
        file = new File(logDir, namePrefix + ".xlog");
    }

    @Override
    public synchronized void log(String tag, String msg) {
        buffer.append(System.currentTimeMillis()).append(' ').append(tag).append(": ").append(msg).append('\n');
    }

    @Override
    public synchronized void flush() {
        if (file == null || buffer.length() == 0) return;
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(buffer.toString());
            buffer.setLength(0);
        } catch (IOException ignored) {
        }
    }

    @Override
    public void close() { flush(); }
}
