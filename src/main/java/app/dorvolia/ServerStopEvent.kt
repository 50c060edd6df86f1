/*
 * Log event TRANS_SERVER_STOP that holds a stop result code set through setResult.
 */
package app.dorvolia

class ServerStopEvent : IntDorvoLia() {

    override fun getAction(): String = "TRANS_SERVER_STOP"

    /*
   * 服务器端的停止结果
   */
    private var result: Int = 0

    fun setResult(result: Int) {
        this.result = result
    }

    companion object
}
