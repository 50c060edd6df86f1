package app.range;

/** Bounds on numbers, as the views and timing code use them. */
public final class MathUtils {

    private MathUtils() {
    }

    /** value, raised to minimum when it is below. */
    public static long coerceAtLeast(long value, long minimum) {
        return value < minimum ? minimum : value;
    }

    public static float coerceAtLeast(float value, float minimum) {
        return value < minimum ? minimum : value;
    }

    /** value, kept within [min, max]; min wins when the range is empty. */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static float max(float a, float b) {
        return Math.max(a, b);
    }
}
