package urlcodec;

/** Makes a song address the music service gave safe to hand to the player. */
public final class UrlEncodeUtils {

    private UrlEncodeUtils() {
    }

    /** Encodes the spaces and the characters outside ASCII in url; the rest stays as it is. */
    public static String encodeMusicUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url.length());
        for (int c : url.trim().codePoints().toArray()) {
            if (c == ' ') {
                sb.append("%20");
            } else if (c > 0x7f) {
                for (byte b : new String(Character.toChars(c)).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            } else {
                sb.appendCodePoint(c);
            }
        }
        return sb.toString();
    }
}
