/*
 * Serializable artist search result: numbers default to 0 and text to empty strings.
 */
package cn.zenrevik.base.bean.evbevik

import java.io.Serializable

class EvbeVikSearchArtistInfo : Serializable {
    var id = 0

    var name = ""

    var pic = ""

    var songNum = 0

    var albumNum = 0

    var desc = ""

    var fansNum = 0

    var url = ""

    var avatar = ""
}
