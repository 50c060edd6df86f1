package cn.zenrevik.base.bean.quku

import java.io.Serializable

/** A car recommendation block: its name, title, picture and the lists it holds. */
class CarRecInfo : Serializable {
    var name: String? = null
    var title: String? = null
    var pic: String? = null
    var total: Int = 0
    var list: List<CarRecListInfo>? = null
}
