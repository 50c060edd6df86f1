package ui.shell

import app.config2.AppHooks
import app.push.annotation.Keep

// Relies entirely on the default implementations of AppHooks.
@Keep
class ShellActivityDelegate : AppHooks {

    companion object
}
