package closing

import events.Listener

/**
 * Hears that the login page is to close (EventKind.CLOSE).
 */
interface CloseListener : Listener {
    fun onClose()
}
