package playlist

import java.io.Serializable

/** A name with its picture (a radio station as the radio lists give it). */
class NamePicInfo : Serializable {
    var name: String? = null
    var pic: String? = null
}
