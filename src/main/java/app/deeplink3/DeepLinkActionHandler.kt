package app.deeplink3

import android.os.Bundle

/**
 * Runs an action link (kwautolite://<action>?t=...): the action is the link's host, args its
 * query parameters. Returns true when the link was handled.
 */
interface DeepLinkActionHandler {
    fun handleAction(action: String, args: Bundle): Boolean
}
