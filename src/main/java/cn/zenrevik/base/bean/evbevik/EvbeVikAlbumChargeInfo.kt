/*
 * Serializable charge details for one album, made of mutable fields that default to zero, empty
 * text or false.
 */
package cn.zenrevik.base.bean.evbevik

import java.io.Serializable

class EvbeVikAlbumChargeInfo : Serializable {
    var payType = 0
    var price = 0
    var name = ""
    var albumId = 0L
    var updateMsg = ""
    var isVip = false

    /**
     * Prints isVip under the label isVIP.
     */
    override fun toString(): String {
        return "EvbeVikAlbumChargeInfo(payType=$payType, price=$price, name='$name', albumId=$albumId, updateMsg='$updateMsg', isVIP=$isVip)"
    }

    companion object
}
