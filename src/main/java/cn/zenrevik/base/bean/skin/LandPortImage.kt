package cn.zenrevik.base.bean.skin

import java.io.Serializable

/** A skin's preview picture URLs for landscape and for portrait screens. */
data class LandPortImage(
    var landscape: MutableList<String>? = null,
    var portrait: MutableList<String>? = null,
) : Serializable
