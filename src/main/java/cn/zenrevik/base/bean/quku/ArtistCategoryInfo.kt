package cn.zenrevik.base.bean.quku

import java.io.Serializable

/** One artist category of the artist pages (its type id selects the artists). */
class ArtistCategoryInfo : Serializable {
    var id: Int = 0
    var typeId: Int = 0
    var typeName: String? = null
    var typePic: String? = null
    var priority: Int = 0
    var status: Int = 0
    var createTime: String? = null
    var updateTime: String? = null
}
