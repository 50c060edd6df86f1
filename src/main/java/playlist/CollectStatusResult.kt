package playlist

import java.io.Serializable

/** The server's answer to a collect-status query or change: a code and its message. */
class CollectStatusResult : Serializable {
    var code: Int = 0
    var message: String? = null
}
