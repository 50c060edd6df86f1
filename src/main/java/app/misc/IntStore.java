/*
 * Process-wide static int holder; the value is zero until setValue is called.
 */
package app.misc;

public class IntStore {
    private static int value;

    public static int getValue() {
        return value;
    }

    public static void setValue(int value) {
        IntStore.value = value;
    }
}
