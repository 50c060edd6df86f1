package playlist

import java.io.Serializable

/** How an album is sold: its price, pay policy and whether VIP covers it. */
class AlbumPayInfo : Serializable {
    var price: Int = 0
    var policy: Int = 0
    var isVip: Boolean = false
}
