package app.audio

/** A build's customisation of the car kit features, loaded as a service; KpkCustomizerLocator falls back to its own. */
interface KpkCustomizer {
    fun isEnabled(): Boolean
}
