/*
 * Pairs an optional Music item with a mutable selection flag that defaults to unselected.
 */
package app.bean

import cn.zenrevik.base.bean.Music

data class BatchOperationBean(
    val music: Music? = null,
    var isSelected: Boolean = false
)
