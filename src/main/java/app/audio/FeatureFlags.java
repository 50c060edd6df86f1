package app.audio;

public final class FeatureFlags {
    /** The build flavor: 0 mini, 1 child, 2 child or normal. */
    public static int flavor = 0;

    public static boolean isFeatureEnabled(KpkCustomizer customizer) {
        // Always false for any customizer, including null.
        return false;
    }
}
