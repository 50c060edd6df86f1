/*
 * Throws IllegalStateException with message when expression is false; otherwise it returns with no
 * effect.
 */
package cn.zenrevik.base.util;

public class Preconditions {

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
