package app.audio;

public final class FeatureFlags {
    public static boolean isFeatureEnabled(KpkCustomizer customizer) {
        // Always false for any customizer, including null.
        return false;
    }
}
