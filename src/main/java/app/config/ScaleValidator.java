/*
 * Accepts a scale only within 0.5 to 2.0, both ends included.
 */
package app.config;

public final class ScaleValidator {

    public static boolean isValidScale(float value) {
        return value >= 0.5f && value <= 2.0f;
    }
}
