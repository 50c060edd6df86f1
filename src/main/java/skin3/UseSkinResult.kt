/*
 * Data holder for a skin-use result in which every field is nullable; numeric fields default to 0
 * and the rest to null.
 */
package skin3

import cn.zenrevik.base.bean.skin.SkinInfoForLite

data class UseSkinResult(
    var skinInfo: SkinInfoForLite? = null,

    var usageType: Int? = 0,

    var userId: Int? = 0,

    var hasPermission: Boolean? = null,

    var toast: String? = null,

    var serialNumber: String? = null,

    var trial: Boolean? = null,

    var blockType: Int? = 0
)
