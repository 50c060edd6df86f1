package app.sdk;

import app.sdk.extension.SdkExtension;

public interface SdkCustomizer {

    /**
     * Hook invoked when the main service continues playback.
     */
    void onServiceContinuePlay(int cellFrom);

    /**
     * Returns extension data, or {@code null}.
     */
    SdkExtension getExtension(int cellFrom);

    /**
     * Interface fields are implicitly public static final, so DEFAULT is a shared constant.
     */
    final class DefaultHolder {
        static final DefaultHolder INSTANCE = new DefaultHolder();

        private DefaultHolder() {
        }
    }

    DefaultHolder DEFAULT = DefaultHolder.INSTANCE;
}
