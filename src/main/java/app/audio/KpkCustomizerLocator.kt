package app.audio

import logging.Logger2
import java.util.ServiceLoader

/**
 * A class for locating and managing the KPK customizer with fallback.
 */
object KpkCustomizerLocator {

    /**
     * Declared before customizer so it is already set when findProxy runs during object
     * initialization.
     */
    private val defaultCustomizer: KpkCustomizer = DefaultKpkCustomizer()

    val customizer: KpkCustomizer = findProxy()

    private fun findProxy(): KpkCustomizer {
        val serviceLoader = ServiceLoader.load(KpkCustomizer::class.java)

        // Only the first registered implementation is used. Any others are ignored.
        val proxy: KpkCustomizer? = serviceLoader.firstOrNull()

        return if (proxy != null) {
            Logger2.info(
                "KpkCustomizer",
                "[findProxy] KpkCustomizer=$proxy"
            )
            proxy
        } else {
            defaultCustomizer
        }
    }

    private class DefaultKpkCustomizer : KpkCustomizer {
        override fun isEnabled(): Boolean {
            return FeatureFlags.isFeatureEnabled(this)
        }
    }
}
