package processinit

import app.database.MusicDatabase
import app.misc.CopyrightInfo
import cn.zenrevik.application.App

/**
 * First start-up work of every process of the app: the state each process keeps once.
 */
object ProcessInitializer {
    fun init() {
        CopyrightInfo.init()
        MusicDatabase.init(App.getApplication())
    }
}
