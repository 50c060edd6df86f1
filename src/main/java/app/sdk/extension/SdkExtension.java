package app.sdk.extension;

/**
 * Extra data that an SDK customizer hands to playback for a list cell; the customizers of this
 * app return none.
 */
public interface SdkExtension {
}
