/*
 * Generic WIFI_P2P_LOG event whose SUBACTION value is given at construction and appended after the
 * DorvoLia fields. Because it extends DorvoLia directly, it carries no client fields.
 */
package app.dorvolia

class SubActionEvent : DorvoLia {
    /**
     * 当前事件SUBACTION
     * 默认会添加先WIFI_P2P_LOG 父 ,需要自己添加子信息
     */
    private var subAction: String
    constructor(subAction: String) : super() {
        this.subAction = subAction
    }

    //WIFI_P2P_LOG
    override fun getAction(): String = "WIFI_P2P_LOG"

    override fun getContent(): String {
        return StringBuilder(super.getContent())
                .append("|SUBACTION:" + subAction)
                .toString()
    }

    companion object
}
