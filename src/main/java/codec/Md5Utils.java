/*
 * MD5 over the UTF-8 bytes of the text, written as 32 lower-case hex characters.
 */
package codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signatures: the lower-case hex MD5 of the signed text.
 */
public final class Md5Utils {
    private Md5Utils() {
    }

    public static String signMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking makes the byte non-negative; %02x keeps a leading zero, so 0x0a becomes
                // "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
