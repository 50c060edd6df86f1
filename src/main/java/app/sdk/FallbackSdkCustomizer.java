/*
 * Forwards both SdkCustomizer hooks to SdkCustomizerDefaults. SdkCustomizerProxy puts this class
 * in its list when ServiceLoader.load returns null.
 */
package app.sdk;

import app.sdk.extension.SdkExtension;

public final class FallbackSdkCustomizer implements SdkCustomizer {

    FallbackSdkCustomizer() {
    }

    @Override
    public void onServiceContinuePlay(int cellFrom) {
        SdkCustomizerDefaults.onServiceContinuePlay(this, cellFrom);
    }

    @Override
    public SdkExtension getExtension(int cellFrom) {
        return SdkCustomizerDefaults.getPlaybackExtension(this, cellFrom);
    }
}
