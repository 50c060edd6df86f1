package deeplink

import app.deeplink3.DeepLinkActionHandler

/**
 * A class that DeepLinkRegistry names for an action link's "t" value; DeepLinkHelper creates it
 * by name and runs the handler it gives.
 */
interface DeepLinkHandlerProvider {
    fun getDeepLinkActionHandler(): DeepLinkActionHandler
}
