package cn.zenrevik.base.bean.skin

import java.io.Serializable

/** A skin's preview picture URLs for landscape and for portrait screens. */
class LandPortImage : Serializable {
    var landscape: MutableList<String>? = null
    var portrait: MutableList<String>? = null
}
