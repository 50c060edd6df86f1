package configobserver

import events.Listener

/** Told on the APP_CONFIG kind when an app setting changes; key names the setting. */
open class ConfigObserverAdapter : Listener {
    open fun onConfigChanged(key: Int) {}
}
