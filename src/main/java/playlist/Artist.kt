package playlist

import java.io.Serializable

/** One artist of a song or album: id, name and picture. */
class Artist : Serializable {
    var id: Long = 0
    var name: String = ""
    var imageUrl: String? = null
}
