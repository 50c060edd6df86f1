package playlist

import java.io.Serializable

/** The try-listen token of a song, what the try cost and how many tries the user has had. */
class PlayTokenInfo : Serializable {
    var listened: Int = 0
    var costPoints: Int = 0
    var tokenDetail: PlayTokenDetail? = null
}
