package app.audio;

/**
 * normalize returns its argument unchanged, including null, without any transformation.
 */
public class StringUtils {
    public static String normalize(String value) {
        return value;
    }
}
