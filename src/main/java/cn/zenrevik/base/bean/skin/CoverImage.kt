package cn.zenrevik.base.bean.skin

import java.io.Serializable

/** A skin's cover picture URLs, for landscape and portrait screens, light and dark. */
data class CoverImage(
    var landscapeLight: String? = null,
    var landscapeDark: String? = null,
    var portraitLight: String? = null,
    var portraitDark: String? = null,
) : Serializable
