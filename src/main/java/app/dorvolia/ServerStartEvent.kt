/*
 * Log event TRANS_SERVER_START that appends its result code as TRANS_RESULT after the inherited
 * content; result stays 0 until setResult is called.
 */
package app.dorvolia

class ServerStartEvent : IntDorvoLia() {
    override fun getAction(): String = "TRANS_SERVER_START"

    /*
   * 服务器端的启动结果
   */
    private var result: Int = 0

    override fun getContent(): String {
        return StringBuilder(super.getContent())
                .append("|TRANS_RESULT:" + result)
                .toString()
    }

    fun setResult(result: Int) {
        this.result = result
    }

    companion object
}
