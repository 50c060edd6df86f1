/*
 * Forwards both hooks to SdkCustomizerDefaults. SdkCustomizerProxy picks this class as its real
 * implementation when the loaded iterable has no first element.
 */
package app.sdk;

import app.sdk.extension.SdkExtension;

public final class NoOpSdkCustomizer implements SdkCustomizer {

    NoOpSdkCustomizer() {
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
