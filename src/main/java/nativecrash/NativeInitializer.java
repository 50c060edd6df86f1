package nativecrash;

/**
 * Prepares native crash capture before the crash SDK is pointed at the tomb directory. This build
 * ships no native crash library, so nothing is loaded.
 */
public final class NativeInitializer {
    private NativeInitializer() {
    }

    public static void init() {
    }
}
