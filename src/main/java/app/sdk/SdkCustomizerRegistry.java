/*
 * Builds the shared SdkCustomizerProxy, and so runs its ServiceLoader lookup, when this class is
 * first initialised.
 */
package app.sdk;

public final class SdkCustomizerRegistry {

    public static final SdkCustomizerRegistry INSTANCE = new SdkCustomizerRegistry();

    public static final SdkCustomizerProxy proxy = new SdkCustomizerProxy();

    private SdkCustomizerRegistry() {
    }
}
