package urls;

/** Addresses as the music service gives them, made ready to request. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** Trims url and fills in the scheme when it starts with "//". */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        if (u.startsWith("//")) {
            u = "http:" + u;
        }
        return u;
    }
}
