package playlist

import java.io.Serializable

/** A prompt the server configures: where it shows, how often and for how long, and its link. */
class PromptInfo : Serializable {
    var id: Int = 0
    var name: String? = null
    var scene: String? = null
    var status: Int = 0
    var threshold: Int = 0
    var maxTip: Int = 0
    var duration: Int = 0
    var url: String? = null
}
