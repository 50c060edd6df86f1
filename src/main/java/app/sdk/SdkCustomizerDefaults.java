/*
 * Holds the shared default bodies for SdkCustomizer. Continue-play only writes a log line, and the
 * extension getter returns null. Both ignore their customizer and cellFrom arguments.
 */
package app.sdk;

import logging.Logger2;

import app.sdk.extension.SdkExtension;

public final class SdkCustomizerDefaults {

    static {
        // Forces initialisation of SdkCustomizer's default holder.
        SdkCustomizer.DefaultHolder defaultHolder = SdkCustomizer.DEFAULT;
    }

    public static void onServiceContinuePlay(SdkCustomizer customizer,
                                             int cellFrom) {
        Logger2.info("ISdkCustomizer", "ISdkCustomizer-onMainServiceContinuePlay");
    }

    public static SdkExtension getPlaybackExtension(
            SdkCustomizer customizer,
            int cellFrom) {
        return null;
    }
}
