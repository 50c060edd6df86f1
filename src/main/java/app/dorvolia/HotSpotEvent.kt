/*
 * Log event TRANS_HOT_SPOT that appends its constructor state as TRANS_STATE after the inherited
 * content.
 */
package app.dorvolia

//TRANS_HOT_SPOT
class HotSpotEvent(private var state: Int) : IntDorvoLia() {
    override fun getAction(): String = "TRANS_HOT_SPOT"
    override fun getContent(): String {
        return StringBuilder(super.getContent()).append("|TRANS_STATE:" + state).toString()
    }

    companion object
}
