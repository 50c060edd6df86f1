package processinit

import app.misc.CopyrightInfo
import app.servicelog.ServiceLogger
import cn.zenrevik.base.util.ProcessUtils
import xlog.XlogManager

/**
 * First start-up work of every process of the app: the state each process keeps once, its file
 * log (xlog, under the process's name) and the service-log thread that sends the statistics.
 */
object ProcessInitializer {
    fun init() {
        CopyrightInfo.init()
        XlogManager.getInstance().mount(ProcessUtils.getProcessName())
        ServiceLogger.init()
    }
}
