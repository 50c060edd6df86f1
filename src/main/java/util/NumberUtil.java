/*
 * Narrows a long to an int, returning 0 instead of throwing on overflow.
 */
package util;

public final class NumberUtil {
    public static final int toIntSafe(long value) {
        try {
            return Math.toIntExact(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
