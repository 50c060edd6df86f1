/*
 * Stand-in for the local file server's native library (libp2p/libkwekey behind
 * cn/zenrevik/p2p/FileServerJNI.java, which waits in pending/ because its methods are native).
 * Only the members the app calls. It writes no encrypted format: "encrypting" copies the file as
 * it is, so every file reads as plain (version 0), with no rid or format in a header.
 */
package cn.zenrevik.p2p;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileServerJNI {

    public static boolean Encrypt(String inFilename, String outFilename, long cmdid, long time, long rid,
                                  String quality, int bitrate, int encryptMode) {
        return copy(inFilename, outFilename);
    }

    public static boolean Decrypt(String inFilename, String outFilename) {
        return copy(inFilename, outFilename);
    }

    private static boolean copy(String from, String to) {
        if (from == null || to == null || !new File(from).isFile()) {
            return false;
        }
        try {
            Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static int getKwPocoVersion(String path) {
        return 0;
    }

    public static long getRid(String url) {
        return 0;
    }

    public static String getFormat(String url) {
        return "";
    }
}
