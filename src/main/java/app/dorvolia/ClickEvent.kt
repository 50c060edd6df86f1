/*
 * Log event for action TRANS_CLICK that appends the click name as TRANS_NAME after the inherited
 * fields.
 */
package app.dorvolia

class ClickEvent(private var clickName: String) : DorvoLia() {

    override fun getContent(): String {
        return StringBuilder(super.getContent())
                .append("|TRANS_NAME:" + clickName)
                .toString()
    }

    override fun getAction(): String = "TRANS_CLICK"

    companion object
}
