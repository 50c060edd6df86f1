package processinit

import app.misc.CopyrightInfo

/**
 * First start-up work of every process of the app: the state each process keeps once.
 */
object ProcessInitializer {
    fun init() {
        CopyrightInfo.init()
    }
}
