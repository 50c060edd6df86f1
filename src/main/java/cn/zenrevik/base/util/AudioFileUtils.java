package cn.zenrevik.base.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioFileUtils {

    /** True when the file starts with an ID3v2 tag, so it carries the song's details. */
    public static boolean isDetailFile(String path) {
        if (path == null) {
            return false;
        }
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 3 && head[0] == 'I' && head[1] == 'D' && head[2] == '3';
        } catch (IOException e) {
            return false;
        }
    }
}
