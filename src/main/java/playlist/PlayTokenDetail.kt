package playlist

import java.io.Serializable

/** Try-listen tokens per quality (L, H, S, F, HR, DB, ZPLY, ZPGA201) and their time stamp. */
class PlayTokenDetail : Serializable {
    var l: String? = null
    var h: String? = null
    var s: String? = null
    var f: String? = null
    var hr: String? = null
    var db: String? = null
    var zply: String? = null
    var zpga201: String? = null
    var timestamp: Long = 0
}
